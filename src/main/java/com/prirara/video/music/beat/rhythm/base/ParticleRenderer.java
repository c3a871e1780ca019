/*
 * Abstract base for particle effects. It first draws the input texture into its own framebuffer
 * like GlRenderer, then in onPostRender blends the subclass's particles over it, giving them an
 * elapsed time in seconds. setupParams copies particle settings from ParticleData during
 * initialize, so setParticleData must come before initialize. onSurfaceChanged builds mvpMatrix.
 * runOnDraw tasks go to a separate queue that onPreRender drains on every render.
 */
package com.prirara.video.music.beat.rhythm.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.prirara.video.music.beat.bean.ParticleData;

import java.util.LinkedList;
import java.util.List;

public abstract class ParticleRenderer extends GlRenderer {
    protected Bitmap bitmap;
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    protected final float[] mvpMatrix = new float[16];
    /**
     * A startFrame of -1 means no frame range is set, so elapsed time comes from the clock
     * instead.
     */
    protected int startFrame = -1, endFrame = -1;
    protected int pass = 0;
    protected float circleX, circleY, circleR;
    protected ParticleData particleData;
    protected boolean looping = true, reverse = false, needParticlePos;
    protected long startNanos = -1;
    /**
     * Defaults that apply when no ParticleData is set before initialize.
     */
    protected float pointSize = 10, sizeRange = 10, rotateSpeed = 0, countPerTime = 1, timeInterval = 5;
    protected int rows = 1, cols = 1;
    protected float[] speeds;
    protected ParticleListener listener;
    private final LinkedList<Runnable> particleTasks = new LinkedList<>();

    public ParticleRenderer(Context context) {
        super(context);
        // The particles need a framebuffer to be drawn onto, because onPostRender binds
        // getFramebuffer.
        setUseFramebuffer(true);
    }

    /**
     * Queues into particleTasks rather than the base queue. onPreRender drains it at the
     * start of each render.
     */
    @Override
    protected void runOnDraw(Runnable runnable) {
        synchronized (particleTasks) {
            particleTasks.addLast(runnable);
        }
    }

    public int renderToTexture(int texture) {
        render(texture);
        return getTexture();
    }

    /**
     * Called with this renderer's framebuffer bound and blending on; time is in seconds.
     */
    protected abstract void drawParticles(float time, float width, float height, boolean reverse);

    public void setListener(ParticleListener particleListener) {
        this.listener = particleListener;
    }

    public void setParticleData(ParticleData particleData) {
        this.particleData = particleData;
    }

    public void setScaleSpeed(float speed) {

    }

    /**
     * Overwritten by setupParams when particle data is set.
     */
    public void setNeedParticlePos(boolean needParticlePos) {
        this.needParticlePos = needParticlePos;
    }

    /**
     * When disabled, sprites use one atlas row. Overwritten by setupParams when particle data is
     * set.
     */
    public void setRowsEnabled(boolean rowsEnabled) {
        if (!rowsEnabled) {
            rows = 1;
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        // Uses a 45° vertical field of view, a width/height aspect (0.5625 for 1080×1920) and
        // depth 1 to 10, with the camera moved back 5 units. The matrix is rebuilt on every call,
        // even after super has stopped resizing.
        Matrix.perspectiveM(projectionMatrix, 0, 45.0f, (width * 1.0f) / height, 1.0f, 10.0f);
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.translateM(viewMatrix, 0, 0.0f, 0.0f, -5.0f);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    private long timeOffset = 0;

    /**
     * Runs inside initialize, and overwrites every default and every value from setNeedParticlePos
     * and setRowsEnabled.
     */
    public void setupParams() {
        super.setupParams();
        if (particleData != null) {
            pointSize = particleData.getPointSize();
            sizeRange = particleData.getSizeRange();
            rotateSpeed = particleData.getRotateSpeed();
            countPerTime = particleData.getCountPerTime();
            timeInterval = particleData.getTimeInterval();
            speeds = particleData.getSpeed();
            rows = particleData.getRows();
            cols = particleData.getCols();
            needParticlePos = particleData.isNeedParticlePos();
            circleX = particleData.getCircleX();
            circleY = particleData.getCircleY();
            circleR = particleData.getCircleR();
        }
    }

    @Override
    public void onPostRender() {
        super.onPostRender();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendColor(0f, 0f, 0f, 1f);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // elapsed seconds: from the frame range when one is set, otherwise from the clock
        float t;
        if (startFrame >= 0) {
            // The frame difference is treated as milliseconds: frames 1000 to 3500 give 2.5 s.
            t = endFrame - startFrame;
            t /= 1000f;
        } else {
            // Otherwise nanoseconds since startNanos, minus timeOffset, are converted to seconds:
            // 1.5e9 ns gives 1.5 s.
            t = System.nanoTime() - startNanos - timeOffset;
            t /= 1000000000f;
        }
        // Particles are drawn on top of the texture already in this renderer's framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, getFramebuffer());
        drawParticles(t, getWidth(), getHeight(), reverse);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onPreRender() {
        super.onPreRender();
        // The base queue drains first, in super.onPreRender, and then this particle queue.
        synchronized (particleTasks) {
            while (!particleTasks.isEmpty()) {
                particleTasks.removeFirst().run();
            }
        }
        // Replaces the flipped coordinates that createTexCoords chose for a framebuffer pass with
        // the default ones before every draw.
        setTexCoordBuffer(GlesUtils.createDefaultTexCoords());
    }

    /**
     * Set through setListener and stored in listener, where subclasses can reach it.
     */
    public interface ParticleListener {
        void onFloatsReady(List<Float> list);
    }
}
