/*
 * Renders a GLSurfaceView frame as a chain of textures: a background from the current beat image,
 * then any active transition filters, the particle effects, and a bitmap overlay drawn on a
 * Canvas. While recording, it also adds stickers and hands the result to VideoRecorder before
 * drawing it to the screen. Calls from other threads that need the GL context are queued in
 * pendingTasks and run at the start of the next onDrawFrame. setPlayTime maps playback time to a
 * beat image by RhythmPresenter.pageDuration. Frames are drawn only when requested, since the view
 * runs in render-when-dirty mode.
 */
package com.prirara.video.music.beat.rhythm.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.prirara.video.music.beat.bean.Particle;
import com.prirara.video.music.beat.bean.ParticleData;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.bean.TransRes;
import com.prirara.video.music.beat.rhythm.base.BitmapRenderer;
import com.prirara.video.music.beat.rhythm.base.GaussianBlurBean;
import com.prirara.video.music.beat.rhythm.base.GaussianBlurRenderer;
import com.prirara.video.music.beat.rhythm.base.GlRenderer;
import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.rhythm.base.TextureFilter;
import com.prirara.video.music.beat.rhythm.base.TransitionFilter;
import com.prirara.video.music.beat.rhythm.effects.Overlay;
import com.prirara.video.music.beat.rhythm.view.sticker.StickerControl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * 渲染
 */

public class RhythmRenderer implements GLSurfaceView.Renderer {
    /**
     * These defaults hold until onSurfaceChanged reports the real size; they also size any overlay
     * or beat bitmap requested before then.
     */
    private int width = 720;
    private int height = 1280;
    private VideoRecorder recorder;
    private List<RhythmBean> beats;
    private boolean recordingEnabled = false;
    /**
     * Stays -1 until setBeats runs, so the first setPlayTime always loads an image.
     */
    private int beatIndex = -1;

    private TextureFilter textureFilter;
    private final List<ParticleRenderer> effects = new ArrayList<>();
    /**
     * Particle listeners write it and overlays read it while drawing, possibly on different
     * threads, hence a copy-on-write list.
     */
    private final CopyOnWriteArrayList<Float> blurValues = new CopyOnWriteArrayList<>();
    private RhythmSurfaceView surfaceView;
    private final List<Overlay> drawers = new ArrayList<>();
    private GaussianBlurRenderer backgroundFilter;
    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    private BitmapRenderer overlayFilter;
    private BitmapRenderer stickerFilter;
    private GlRenderer screenFilter;
    private GlRenderer recordFilter;
    private StickerControl stickerControl;
    private final List<TransitionFilter> transitionFilters = new ArrayList<>();
    private final LinkedList<Runnable> pendingTasks;
    private float scale;

    /**
     * Captures the EGL display, context and draw surface that are current on the GL thread, so
     * onDrawFrame can make the window surface current again after handing a frame to the recorder.
     */
    private void updateEglState() {
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetCurrentDisplay();
        eglContext = egl.eglGetCurrentContext();
        eglSurface = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
    }

    /**
     * Tasks run on the GL thread in the order they were queued.
     */
    private void queueEvent(Runnable r) {
        synchronized (pendingTasks) {
            pendingTasks.add(r);
        }
    }

    public RhythmRenderer(RhythmSurfaceView surfaceView) {
        if (surfaceView != null) {
            // GLSurfaceView needs the client version set before setRenderer and the render mode
            // set after it.
            surfaceView.setEGLContextClientVersion(2);
            this.surfaceView = surfaceView;
            surfaceView.setRenderer(this);
            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            backgroundFilter = new GaussianBlurRenderer(surfaceView.getContext());
            textureFilter = new TextureFilter(surfaceView.getContext());
            overlayFilter = new BitmapRenderer(surfaceView.getContext());
            // Each call builds a new full-size bitmap and draws every non-null overlay into it in
            // order, with the current scale and blur values. The drawers list is copied first
            // because setParticle can clear and refill it meanwhile.
            overlayFilter.setBitmapProvider(() -> {
                Bitmap overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(overlayBitmap);
                List<Overlay> overlays = new ArrayList<>(drawers);
                for (int i = 0; i < overlays.size(); i++) {
                    Overlay overlay = overlays.get(i);
                    if (overlay != null) {
                        overlay.draw(canvas, scale, surfaceView.getContext(), blurValues);
                    }
                }

                return overlayBitmap;
            });
            stickerFilter = new BitmapRenderer(surfaceView.getContext());
            stickerFilter.setBitmapProvider(() -> {
                if (stickerControl != null) {
                    return stickerControl.getStickerBitmap();
                }
                return null;
            });

            screenFilter = new GlRenderer(surfaceView.getContext());
            recordFilter = new GlRenderer(surfaceView.getContext());
        }
        // Created even without a view, so queueEvent still works; without a view the filters stay
        // null.
        pendingTasks = new LinkedList<>();
    }

    public void setRecording(boolean enabled) {
        recordingEnabled = enabled;
    }

    public void setBackgroundColor(int color) {
        backgroundFilter.setBackgroundColor(color);
    }

    public void setBeats(List<RhythmBean> beats) {
        this.beats = beats;
        // beatIndex is read when the task runs, not when it is queued, so a setPlayTime in between
        // changes which image loads. A null or empty list leaves beatIndex and the background as
        // they were.
        if (beats != null && !beats.isEmpty()) {
            beatIndex = 0;
            queueEvent(() -> {
                backgroundFilter.setBitmap(beats.get(beatIndex).getBitmap(width, height));
            });

        }
    }

    public void setBlur(int progress) {
        // Maps progress 0..100 linearly to 0..30, truncated: progress 50 gives 15.
        backgroundFilter.setBean(new GaussianBlurBean("高斯模糊", 2, (int) ((progress / 100f) * 30), 5, 5));
    }

    public void setParticle(Particle particle) {
        if (particle != null) {
            if (particle.getParticles() != null) {
                // Effects and drawers are replaced only when the particle supplies them; a null
                // list keeps the previous ones. The GL thread draws effects under the same lock, so
                // a frame sees the old list or the new one whole.
                synchronized (effects) {
                    effects.clear();
                    for (ParticleData data : particle.getParticles()) {
                        ParticleRenderer renderer = EffectFactory.createParticleEffect(surfaceView.getContext(), data);
                        if (renderer != null) {
                            renderer.setNeedParticlePos(false);
                            renderer.setRowsEnabled(false);
                            // Replaces the shared blur values only with a non-empty list, so an
                            // empty report keeps the last values.
                            renderer.setListener(value -> {
                                if (value != null && value.size() > 0) {
                                    blurValues.clear();
                                    blurValues.addAll(value);
                                }
                            });
                            effects.add(renderer);
                        }
                    }
                }
            }

            // Drawers are replaced without a lock; the overlay provider works on a copy.
            if (particle.getDrawer() != null) {
                drawers.clear();
                for (int i = 0; i < particle.getDrawer().length; i++) {
                    Overlay overlay = EffectFactory.createEffect(particle.getDrawer()[i]);
                    if (overlay != null) {
                        drawers.add(overlay);
                    }
                }
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            // Queued tasks run first, so a background or transition change takes effect in this
            // very frame.
            synchronized (pendingTasks) {
                while (!pendingTasks.isEmpty()) {
                    Runnable r = pendingTasks.poll();
                    r.run();
                }
            }

            // Each stage takes the previous texture id and returns the next, so the order of the
            // stages below is the order of the layers.
            int bgTextureId = backgroundFilter.render();

            if (!transitionFilters.isEmpty()) {
                for (TransitionFilter filter : transitionFilters) {
                    if (filter.getTransRes().isOnDraw()) {
                        // Transition and particle filters are initialized and sized here on every
                        // drawn frame, on the GL thread, because onSurfaceCreated and
                        // onSurfaceChanged don't reach them.
                        filter.initialize();
                        filter.onSurfaceChanged(width, height);
                        bgTextureId = filter.process(bgTextureId);
                    }
                }
            }

            synchronized (effects) {
                if (!effects.isEmpty()) {
                    for (ParticleRenderer filter : effects) {
                        filter.initialize();
                        filter.onSurfaceChanged(width, height);
                        bgTextureId = filter.renderToTexture(bgTextureId);
                    }
                    // The extra textureFilter pass runs only for an odd number of particle effects,
                    // such as 1 or 3, and never for 2.
                    if (effects.size() % 2 == 1) {
                        bgTextureId = textureFilter.process(bgTextureId);
                    }
                }
            }

            bgTextureId = overlayFilter.renderToTexture(bgTextureId);
            // While recording, stickers go into the frame, so they show in both the video and the
            // screen; outside a recording they are not composited.
            if (recordingEnabled) {
                if (stickerControl != null && stickerControl.getStickerCount() > 0) {
                    bgTextureId = stickerFilter.renderToTexture(bgTextureId);
                }

                if (recorder != null) {
                    recorder.drawFrame(recordFilter, width, height, bgTextureId);
                }
                // The recorder's drawing may leave its own surface current, so the window surface
                // and a full-size viewport are restored before the screen pass.
                if (egl != null) {
                    egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
                }
                GLES20.glViewport(0, 0, width, height);
            }
            screenFilter.render(bgTextureId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Only a positive size marks the view ready.
        if (width > 0 && height > 0 && surfaceView != null) {
            surfaceView.markReady();
        }
        // setSized receives true when the size is unchanged. egl is null until the first call, so
        // the first surface is always sized, whatever its size.
        boolean rebuild = egl != null && this.width == width && this.height == height;
        this.width = width;
        this.height = height;
        // Refreshed on every size change, on the GL thread.
        updateEglState();

        backgroundFilter.setSized(rebuild);
        backgroundFilter.onSurfaceChanged(width, height);

        textureFilter.setSized(rebuild);
        textureFilter.onSurfaceChanged(width, height);

        overlayFilter.setSized(rebuild);
        overlayFilter.onSurfaceChanged(width, height);

        stickerFilter.setSized(rebuild);
        stickerFilter.onSurfaceChanged(width, height);

        screenFilter.setSized(rebuild);
        screenFilter.onSurfaceChanged(width, height);
        recordFilter.setSized(rebuild);
        recordFilter.onSurfaceChanged(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.e(RhythmRenderer.class.getName() + "--------", "onSurfaceCreated");
        // Only the fixed filters are set up here; particle and transition filters are set up in
        // onDrawFrame.
        backgroundFilter.initialize();
        textureFilter.initialize();
        overlayFilter.initialize();
        stickerFilter.initialize();
        screenFilter.initialize();
        recordFilter.initialize();
    }

    public void setPlayTime(int time) {
        try {
            for (TransitionFilter filter : transitionFilters) {
                filter.updateProgress(time);
            }
            // With pageDuration 3000, at 3000 ms newIndex is 1 but (3000 - 1) / 3000 gives 0, so
            // the image changes only from 3001 ms on. With beatIndex -1, time 0 gives (0 - 1) /
            // 3000 = 0, since integer division truncates toward zero.
            int newIndex = time / RhythmPresenter.pageDuration;
            if (newIndex != beatIndex) {
                beatIndex = (time - 1) / RhythmPresenter.pageDuration;
                // Past the last image the index stays on it: with 4 beats, 13000 ms gives 4,
                // clamped to 3.
                if (beatIndex >= beats.size()) {
                    beatIndex = beats.size() - 1;
                }
                // The bitmap is fetched on the calling thread and handed to the background filter
                // only on the GL thread.
                Bitmap bitmap = beats.get(beatIndex).getBitmap(width, height);
                if (bitmap != null && !bitmap.isRecycled()) {
                    queueEvent(() -> {
                        backgroundFilter.setBitmap(bitmap);
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRhythm(boolean rhythm) {
        if (backgroundFilter != null) {
            backgroundFilter.setCompositeFlag(rhythm);
        }
    }

    public void setRecorder(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSpeed(float speed) {
        // Takes the same lock as the effect swap in setParticle, so every effect in one list gets
        // the speed.
        synchronized (effects) {
            if (!effects.isEmpty()) {
                for (ParticleRenderer filter : effects) {
                    filter.setScaleSpeed(speed);
                }
            }
        }
    }

    public void setStickerControl(StickerControl stickerControl) {
        this.stickerControl = stickerControl;
    }

    public void setTransitions(List<RhythmBean> datas) {
        queueEvent(() -> {
            // Rebuilt on the GL thread, keeping only beats whose transition type is FILTER;
            // setPlayTime then feeds them the time.
            transitionFilters.clear();

            for (RhythmBean data : datas) {
                if (data.getTransRes().getTransType() == TransRes.TransType.FILTER) {
                    transitionFilters.add(new TransitionFilter(surfaceView.getContext(), data.getTransRes()));
                }
            }
        });
    }

    public void setCompositeMode(int mode) {
        if (backgroundFilter != null) {
            backgroundFilter.setCompositeMode(mode);
        }
    }
}
