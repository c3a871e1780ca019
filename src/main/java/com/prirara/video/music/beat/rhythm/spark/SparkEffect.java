/*
 * Drives a sideways stream of particles that start at x = −1 with y spread over [−2, 2). They move
 * along x at 0.3 unless speeds overrides that. Each drawParticles call builds the SparkProgram on
 * first use and emits a batch when looping is set or every timeInterval/speed frames. It then
 * advances positions by real elapsed seconds times speed and draws them. Unlike the rain effect,
 * speed is a plain value set directly by setScaleSpeed and does not decay.
 */
package com.prirara.video.music.beat.rhythm.spark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

public final class SparkEffect extends ParticleRenderer {

    private final SparkParticleSystem particleSystem;
    private final Random random = new Random();

    private Vector3 direction;
    private SparkProgram program;
    private float speed = 1;

    private  long lastFrameTime = -1;

    /**
     * numParticles becomes the particle system's slot count as given.
     */
    public SparkEffect(Context context, int numParticles) {
        super(context);
        particleSystem = new SparkParticleSystem(numParticles);
    }

    public SparkEffect(Context context, Bitmap bitmap) {
        // This constructor fixes 1000 slots.
        this(context, 1000);
        this.bitmap = bitmap;
    }

    private void emitParticles(SparkParticleSystem particleSystem, float currentTime,
                               int particleCount) {
        for (int i = 0; i < particleCount; i++) {
            if ((direction) == null) {
                direction = new Vector3(0f, 0f, 0f);
            }
            // Positions pass through u_Matrix in the vertex shader, so this range is in the space
            // that mvpMatrix maps from, not clip space.
            Vector3 position = new Vector3(
                    -1,
                    4 * (random.nextFloat() - 0.5f),
                    0
            );
            Velocity velocity = new Velocity(0.3f, 0f, 0f);

            if (speeds != null && speeds.length >= 3) {
                velocity = new Velocity(speeds[0], speeds[1], speeds[2]);
            }

            // The random extra is truncated to whole units before adding, and sizes under 10 are
            // raised to 10.
            float size = pointSize + (int) (random.nextFloat() * sizeRange);
            if (size < 10) size = 10;

            // Every spark gets the same opaque black colour int. The start time is backdated by
            // 0.02, as in the rain effect.
            particleSystem.emit(
                    position,
                    Color.argb(255, 0, 0, 0),
                    velocity,
                    currentTime - 0.02f,
                    size,
                    rows,
                    cols);
        }
    }

    @Override
    protected void drawParticles(float time, float width,
                                 float height, boolean reverse) {
        if (program == null) {
            setupParams();
        }
        if (looping) {
            looping = false;
            emitParticles(particleSystem, time, (int) countPerTime);
        }

        if (!reverse) {
            pass++;
            // With speed 2 and timeInterval 10 the threshold is 5.5, so a batch goes out every
            // sixth frame. A speed of 0 makes 1.0f / speed infinite, so no timed batches are
            // emitted.
            if (pass >= timeInterval * (1.0f / speed) + 0.5f) {
                pass = 0;
                emitParticles(particleSystem, time, (int) countPerTime);
            }
        }

        if (startFrame >= 0) time = endFrame / 1000.0f;
        long currentFrameTime = System.currentTimeMillis();
        if (lastFrameTime == -1) {
            lastFrameTime = currentFrameTime;
        }
        program.useProgram();
        // setScale comes before apply so that apply uploads the spin derived from this frame's
        // speed.
        program.setScale(speed);
        program.setRotateSpeed(rotateSpeed);
        program.apply(cols, mvpMatrix, time);
        program.setSurfaceSize(width, height);
        // Elapsed seconds since the previous frame, which is zero on the first frame.
        particleSystem.update(speed, (currentFrameTime - lastFrameTime) / 1000.0f);
        lastFrameTime = currentFrameTime;
        particleSystem.bind(program);
        particleSystem.render();
        particleSystem.unbind(program);
    }

    @Override
    public void setScaleSpeed(float scaleSpeed) {
        // Takes effect at once on the calling thread, with no runOnDraw deferral.
        speed = scaleSpeed;
    }

    @Override
    public void setupParams() {
        super.setupParams();
        if (program != null) return;
        program = new SparkProgram(getContext(), bitmap);
        if (startNanos == -1) {
            startNanos = System.nanoTime();
        }
        direction = new Vector3(0, -2, 0);
    }
}
