package com.prirara.video.music.beat.rhythm.audio;

import android.view.Surface;

/**
 * The window surface of an EglCore on a video encoder's input Surface: prepare() makes it current
 * for drawing, draw() sends the drawn frame to the encoder.
 */
public class FilterDrawer {
    private final EglCore eglCore;
    private Surface surface;
    private final boolean releaseSurface;

    public FilterDrawer(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglCore.createWindowSurface(surface);
    }

    public void prepare() {
        eglCore.makeCurrent();
    }

    public void draw() {
        eglCore.swapBuffers();
    }

    /**
     * Releases the EGL surface, and the Surface too when this drawer was given it to own.
     */
    public void release() {
        eglCore.releaseSurface();
        if (releaseSurface && surface != null) {
            surface.release();
        }
        surface = null;
    }
}
