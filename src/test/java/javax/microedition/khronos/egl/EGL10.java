package javax.microedition.khronos.egl;

/**
 * Test stand-in for the platform interface, whose constants the platform builds from EGL's native
 * classes. It declares the same calls; the display, context and surface constants are empty.
 * See EGLContext.
 */
public interface EGL10 extends EGL {
    Object EGL_DEFAULT_DISPLAY = new Object();
    EGLDisplay EGL_NO_DISPLAY = null;
    EGLContext EGL_NO_CONTEXT = null;
    EGLSurface EGL_NO_SURFACE = null;

    boolean eglChooseConfig(EGLDisplay arg0, int[] arg1, EGLConfig[] arg2, int arg3, int[] arg4);

    boolean eglCopyBuffers(EGLDisplay arg0, EGLSurface arg1, Object arg2);

    EGLContext eglCreateContext(EGLDisplay arg0, EGLConfig arg1, EGLContext arg2, int[] arg3);

    EGLSurface eglCreatePbufferSurface(EGLDisplay arg0, EGLConfig arg1, int[] arg2);

    EGLSurface eglCreatePixmapSurface(EGLDisplay arg0, EGLConfig arg1, Object arg2, int[] arg3);

    EGLSurface eglCreateWindowSurface(EGLDisplay arg0, EGLConfig arg1, Object arg2, int[] arg3);

    boolean eglDestroyContext(EGLDisplay arg0, EGLContext arg1);

    boolean eglDestroySurface(EGLDisplay arg0, EGLSurface arg1);

    boolean eglGetConfigAttrib(EGLDisplay arg0, EGLConfig arg1, int arg2, int[] arg3);

    boolean eglGetConfigs(EGLDisplay arg0, EGLConfig[] arg1, int arg2, int[] arg3);

    EGLContext eglGetCurrentContext();

    EGLDisplay eglGetCurrentDisplay();

    EGLSurface eglGetCurrentSurface(int arg0);

    EGLDisplay eglGetDisplay(Object arg0);

    int eglGetError();

    boolean eglInitialize(EGLDisplay arg0, int[] arg1);

    boolean eglMakeCurrent(EGLDisplay arg0, EGLSurface arg1, EGLSurface arg2, EGLContext arg3);

    boolean eglQueryContext(EGLDisplay arg0, EGLContext arg1, int arg2, int[] arg3);

    String eglQueryString(EGLDisplay arg0, int arg1);

    boolean eglQuerySurface(EGLDisplay arg0, EGLSurface arg1, int arg2, int[] arg3);

    boolean eglReleaseThread();

    boolean eglSwapBuffers(EGLDisplay arg0, EGLSurface arg1);

    boolean eglTerminate(EGLDisplay arg0);

    boolean eglWaitGL();

    boolean eglWaitNative(int arg0, Object arg1);
}
