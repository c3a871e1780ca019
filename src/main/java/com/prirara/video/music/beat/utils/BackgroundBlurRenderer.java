/*
 * Drives a three-stage GL pipeline for a blurred background. On each frame the Gaussian blur
 * effect renders to a texture, a TextureFilter processes that texture, and a GlRenderer draws the
 * result. Setters called from other threads are queued and run on the GL thread at the start of
 * the next frame. Surface creation and size changes are passed to all three stages in the same
 * order.
 */
package com.prirara.video.music.beat.utils;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.prirara.video.music.beat.rhythm.base.GaussianBlurBean;
import com.prirara.video.music.beat.rhythm.base.GaussianBlurRenderer;
import com.prirara.video.music.beat.rhythm.base.GlRenderer;
import com.prirara.video.music.beat.rhythm.base.TextureFilter;
import com.prirara.video.music.beat.rhythm.core.RhythmSurfaceView;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BackgroundBlurRenderer implements GLSurfaceView.Renderer {
    /**
     * The last surface size, 0 until the first onSurfaceChanged, so the first surface is always
     * sized.
     */
    private int surfaceWidth, surfaceHeight;
    private GaussianBlurRenderer effect;
    private GlRenderer frameRenderer;
    private TextureFilter effectProcessor;
    /**
     * Guarded by its own monitor. runOnDraw fills it from any thread, and onDrawFrame drains it on
     * the GL thread.
     */
    private final LinkedList<Runnable> eventQueue;
    private RhythmSurfaceView surfaceView;

    public BackgroundBlurRenderer(GaussianBlurRenderer effect) {
        this.effect = effect;
        this.frameRenderer = new GlRenderer(Utils.getApp());
        this.effectProcessor = new TextureFilter(Utils.getApp());
        this.eventQueue = new LinkedList<>();
    }

    private void runOnDraw(Runnable runnable) {
        synchronized (eventQueue) {
            eventQueue.add(runnable);
        }
    }


    public void setEffectLevel(int level) {
        runOnDraw(() -> effect.setBackgroundColor(level));

    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        runOnDraw(() -> {
            effect.setBitmap(bitmap);
        });
    }

    public void setBlurLevel(int level) {
        // Unlike the other setters, this one is applied at once on the calling thread instead of
        // being queued. The level is a percentage mapped to a radius of 0 to 30: level 50 gives
        // (int)(0.5 * 30) = 15 and level 100 gives 30. Values outside 0 to 100 are not clamped.
        effect.setBean((new GaussianBlurBean("高斯模糊", 2, (int) ((level / 100f) * 30), 5, 5)));
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            synchronized (eventQueue) {
                // The whole queue runs while its lock is held, so a thread calling runOnDraw waits
                // until the drain ends. If a task throws, the rest of this frame is skipped, and
                // the remaining tasks stay queued for the next frame.
                while (!eventQueue.isEmpty()) {
                    eventQueue.poll().run();
                }
            }
            int renderId = effect.render();
            renderId = effectProcessor.process(renderId);
            frameRenderer.render(renderId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (width > 0 && height > 0 && surfaceView != null) {
            surfaceView.markReady();
        }
        // True when the size equals the previous one.
        boolean sized = surfaceWidth == width && surfaceHeight == height;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        effect.setSized(sized);
        effect.onSurfaceChanged(width, height);
        effectProcessor.setSized(sized);
        effectProcessor.onSurfaceChanged(width, height);
        frameRenderer.setSized(sized);
        frameRenderer.onSurfaceChanged(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.e(BackgroundBlurRenderer.class.getName() + "--------", "onSurfaceCreated");
        effect.initialize();
        frameRenderer.initialize();
        effectProcessor.initialize();
    }

}
