/*
 * Declares the EGL 1.0 calls under the platform's package and interface name, with no behaviour of
 * its own. EGLContext.getEGL answers every one of these calls through a proxy, so code under test
 * links and runs against this interface.
 */
package javax.microedition.khronos.egl;

/**
 * Test stand-in for the platform interface, whose constants the platform builds from EGL's native
 * classes. It declares the same calls; the display, context and surface constants are empty.
 * See EGLContext.
 */
public interface EGL10 extends EGL {
    /**
     * A new Object, equal only to itself.
     */
    Object EGL_DEFAULT_DISPLAY = new Object();
    /**
     * The three NO_ constants are null, and the proxy returns null for every object result. For
     * example, eglGetDisplay and eglCreateContext return values equal to EGL_NO_DISPLAY and
     * EGL_NO_CONTEXT, so callers take their failure branch.
     */
    EGLDisplay EGL_NO_DISPLAY = null;
    EGLContext EGL_NO_CONTEXT = null;
    EGLSurface EGL_NO_SURFACE = null;

    /**
     * Through the proxy this returns false and leaves num_config untouched.
     */
    boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config);

    boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap);

    EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list);

    EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list);

    EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object native_pixmap, int[] attrib_list);

    EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list);

    boolean eglDestroyContext(EGLDisplay display, EGLContext context);

    boolean eglDestroySurface(EGLDisplay display, EGLSurface surface);

    boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);

    boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config);

    EGLContext eglGetCurrentContext();

    EGLDisplay eglGetCurrentDisplay();

    EGLSurface eglGetCurrentSurface(int readdraw);

    EGLDisplay eglGetDisplay(Object native_display);

    /**
     * The proxy returns 0 here.
     */
    int eglGetError();

    boolean eglInitialize(EGLDisplay display, int[] major_minor);

    boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context);

    boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value);

    String eglQueryString(EGLDisplay display, int name);

    boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value);

    boolean eglReleaseThread();

    boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface);

    boolean eglTerminate(EGLDisplay display);

    boolean eglWaitGL();

    boolean eglWaitNative(int engine, Object bindTarget);
}
