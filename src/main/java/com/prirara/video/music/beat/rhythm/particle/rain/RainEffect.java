/*
 * Renders a rain of coloured dots that rise from the bottom edge, with a speed that jumps to 8 on
 * a boost and decays back to 1. setScaleSpeed records the boost time, and computeSpeed derives the
 * current speed from it on each frame. drawParticles uses that speed both for the spawn interval
 * and for moving particles through RainParticles. On each frame it lazily builds the RainRenderer
 * through setupParams, then emits, moves, binds, renders and unbinds, in that order.
 */
package com.prirara.video.music.beat.rhythm.particle.rain;

import android.content.Context;
import android.graphics.Bitmap;

import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

public final class RainEffect extends ParticleRenderer {
    private RainRenderer renderer;
    private final RainParticles particles;
    private Vector3 origin;
    private long startTimeMillis = -1;

    private float speed = 1.0f;
    private long lastTimeMillis = -1;
    private final Random generator = new Random();

    public RainEffect(Context context, int maxParticles) {
        super(context);

        particles = new RainParticles(maxParticles);
    }

    public RainEffect(Context context, Bitmap bitmap) {
        // Fixes the particle pool at 200.
        this(context, 200);
        this.bitmap = bitmap;
    }

    private void emitParticles(RainParticles particles, float currentTime, int count) {
        for (int i = 0; i < count; i++) {
            if (origin == null) {
                origin = new Vector3(0.0f, 3.0f, 0.0f);
            }
            // Drops start on the bottom edge at y = -1 with x spread over [-1, 1). The default
            // velocity moves them upward by 0.15 per scaled second unless speeds supplies at least
            // three values.
            Vector3 position = new Vector3((generator.nextFloat() - 0.5f) * 2, -1, 0);
            Velocity velocity = new Velocity(0, 0.15f, 0);

            if (speeds != null && speeds.length >= 3) {
                velocity = new Velocity(speeds[0], speeds[1], speeds[2]);
            }
            // The random extra is truncated to a whole number before it is added, and the size is
            // then floored at 10. For example, pointSize 12, sizeRange 8 and a draw of 0.6 give 12
            // + 4 = 16.
            float size = pointSize;
            size += (int) (generator.nextFloat() * sizeRange);
            if (size < 10) {
                size = 10;
            }
            int[] colorArray = new int[]{0x99FF1673, 0x99FFEB11, 0x99DE58FF, 0x993CC6FF, 0x9963E36F};
            int index = generator.nextInt(5);
            particles.spawn(position, colorArray[index], velocity, currentTime - 0.02f, size, rows, cols);
        }
    }

    // Speed falls from 8 towards 1 over time since the last boost
    private float computeSpeed() {
        // Decay grows by 40 per second since the boost, so 100 ms after it the speed is 8 - 4 = 4,
        // and it reaches the floor of 1 after 175 ms. While startTimeMillis is still -1, the
        // elapsed time is the whole clock value, so the speed is clamped to 1.
        float decay = (System.currentTimeMillis() - startTimeMillis) * 40.0f / 1000f;
        float speed = 8.0f - decay;
        if (speed < 1) {
            speed = 1;
        }
        if (speed > 8) {
            speed = 8;
        }
        this.speed = speed;
        return this.speed;
    }

    @Override
    protected void drawParticles(float time, float width, float height, boolean reverse) {
        if (renderer == null) {
            setupParams();
        }

        if (looping) {
            looping = false;
            emitParticles(particles, time, (int) countPerTime);
        }
        if (!reverse) {
            pass++;
            // Speed is refreshed before the threshold test so the interval follows the current
            // decay. Because speed stays in [1, 8], a timeInterval of 16 needs 16.5 passes at
            // speed 1 and 2.5 at speed 8. When reverse is set, the speed is not refreshed and
            // keeps its last value.
            computeSpeed();
            if (pass >= timeInterval * (1f / speed) + 0.5f) {
                pass = 0;
                emitParticles(particles, time, (int) countPerTime);
            }
        }

        // With a start frame set, the shader time is endFrame converted from milliseconds to
        // seconds instead of the passed time.
        if (startFrame >= 0) {
            time = this.endFrame / 1000f;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // On the first frame the elapsed time is therefore 0, so particles do not jump.
        if (lastTimeMillis == -1) {
            lastTimeMillis = currentTimeMillis;
        }
        renderer.useProgram();
        renderer.setTimeScale(speed);
        renderer.setRotateSpeed(rotateSpeed);
        renderer.draw(mvpMatrix, time);
        renderer.setSurfaceSize(width, height);
        float elapsedSeconds = (currentTimeMillis - lastTimeMillis) / 1000f;
        particles.moveParticles(speed, elapsedSeconds, needParticlePos, listener);
        lastTimeMillis = currentTimeMillis;
        particles.bind(renderer);
        particles.render();
        particles.unbind(renderer);
    }

    @Override
    public void setScaleSpeed(final float scaleSpeed) {
        // The boost is handed to runOnDraw instead of being set directly on the calling thread.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Only a value of exactly 8 starts a boost, and any other value is ignored. The
                // speed then decays through computeSpeed on the following frames.
                if (scaleSpeed == 8) {
                    speed = scaleSpeed;
                    startTimeMillis = System.currentTimeMillis();
                }
            }
        });
    }

    @Override
    public void setupParams() {
        super.setupParams();
        // The early return keeps the same GL program and texture across repeated calls, and
        // startNanos is likewise set only once.
        if (renderer != null) {
            return;
        }
        renderer = new RainRenderer(getContext(), bitmap);
        if (startNanos == -1) {
            startNanos = System.nanoTime();
        }
    }
}
