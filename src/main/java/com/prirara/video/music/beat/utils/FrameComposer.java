package com.prirara.video.music.beat.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders a GLSurfaceView.Renderer into an offscreen EGL pbuffer of a fixed size and reads the
 * frame back as a bitmap. The EGL context is current on the constructing thread, so every call must
 * come from that thread.
 */
public class FrameComposer {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final int width;
    private final int height;
    private final EGL10 egl;
    private final EGLDisplay eglDisplay;
    private final EGLConfig eglConfig;
    private final EGLContext eglContext;
    private final EGLSurface eglSurface;
    private final GL10 gl;
    private GLSurfaceView.Renderer renderer;

    public FrameComposer(int width, int height) {
        this.width = width;
        this.height = height;
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(eglDisplay, new int[2]);

        int[] configSpec = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, new int[1]);
        eglConfig = configs[0];

        eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        eglSurface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig,
                new int[]{EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height, EGL10.EGL_NONE});
        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        gl = (GL10) eglContext.getGL();
    }

    /**
     * Creates and sizes the renderer's surface at once.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        renderer.onSurfaceCreated(gl, eglConfig);
        renderer.onSurfaceChanged(gl, width, height);
    }

    /**
     * Draws one frame and returns its pixels in the order glReadPixels gives them, the bottom row
     * of the surface first. Null without a renderer.
     */
    public Bitmap getBitmap() {
        if (renderer == null) {
            return null;
        }
        renderer.onDrawFrame(gl);
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(pixels);
        return frame;
    }

    public void release() {
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(eglDisplay, eglSurface);
        egl.eglDestroyContext(eglDisplay, eglContext);
        egl.eglTerminate(eglDisplay);
    }
}
