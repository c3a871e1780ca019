/*
 * Renders textured sparks that appear on the edges of a 4 by 4 square and fly toward its centre.
 * drawParticles lazily builds a SparkRenderer through setupParams and spawns batches on a frame
 * counter. It then moves particles with SparkParticles.update and draws them. The speed set by
 * setScaleSpeed drives the spawn interval, the motion and the shader uniforms, and cols is passed
 * to both spawn and the renderer's draw.
 */
package com.prirara.video.music.beat.rhythm.particle.spark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

public final class SparkEffect extends ParticleRenderer {
    private SparkRenderer renderer;
    private final SparkParticles particles;
    private Vector3 origin;

    private float speed = 1.0f;
    private long lastTimeMillis = -1;
    private final Random generator = new Random();

    public SparkEffect(Context context, int maxParticles) {
        super(context);

        particles = new SparkParticles(maxParticles);
    }

    public SparkEffect(Context context, Bitmap bitmap) {
        // Fixes the particle pool at 1000.
        this(context, 1000);
        this.bitmap = bitmap;
    }

    private void emitParticles(SparkParticles particles, float currentTime, int count) {
        for (int i = 0; i < count; i++) {
            if (origin == null) {
                origin = new Vector3(0.0f, 0.0f, 0.0f);
            }

            // Start on one of the four edges
            Vector3 position;
            // Edge 0 is the top at y = 2, 1 the left at x = -2, 2 the bottom at y = -2 and 3 the
            // right at x = 2. The other coordinate is spread over [-2, 2).
            int edge = generator.nextInt(4);
            if (edge == 0) {
                position = new Vector3((generator.nextFloat() - 0.5f) * 4, 2, 0);
            } else if (edge == 1) {
                position = new Vector3(-2, (generator.nextFloat() - 0.5f) * 4, 0);
            } else if (edge == 2) {
                position = new Vector3((generator.nextFloat() - 0.5f) * 4, -2, 0);
            } else {
                position = new Vector3(2, (generator.nextFloat() - 0.5f) * 4, 0);
            }

            // Velocity points at the centre and covers a tenth of the distance per scaled second.
            // A spark at (2, 1) gets (-0.2, -0.1) and reaches the centre in 10 s at speed 1.
            Velocity velocity = new Velocity(-position.x / 10, -position.y / 10, 0);
            if (speeds != null && speeds.length >= 3) {
                velocity = new Velocity(speeds[0], speeds[1], speeds[2]);
            }

            float pointSize = this.pointSize;
            // With no size range, sizes follow a 10-way draw: 0–4 keep the base, 5–8 double it and
            // 9 quadruples it. A base of 8 gives 8, 16 or 32 with chances of 5, 4 and 1 in 10, and
            // the 8 is then raised to 10.
            if (sizeRange == 0) {
                int num = generator.nextInt(10);
                if (num > 4 && num <= 8) {
                    pointSize *= 2;
                } else if (num > 8) {
                    pointSize *= 4;
                }
            } else {
                pointSize += (int) (generator.nextFloat() * sizeRange);
            }

            if (pointSize < 10) {
                pointSize = 10;
            }
            // The colour is opaque black, and the fragment shader takes its colour from the
            // texture rather than from a_Color.
            particles.spawn(position, Color.argb(255, 0, 0, 0), velocity, currentTime - 0.02f, pointSize, rows, cols);

        }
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
            // Emits every timeInterval/speed frames, plus 0.5. For example, 10 and 2 give a
            // threshold of 5.5. A speed of 0 makes the threshold infinite, so timed emission
            // stops. A set reverse flag skips timed emission entirely.
            if (pass >= timeInterval * (1f / speed) + 0.5f) {
                pass = 0;
                emitParticles(particles, time, (int) countPerTime);
            }
        }

        // With a start frame set, the shader time is endFrame in seconds rather than the passed
        // time.
        if (startFrame >= 0) {
            time = this.endFrame / 1000f;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // On the first frame the elapsed time is 0, so particles do not jump.
        if (lastTimeMillis == -1) {
            lastTimeMillis = currentTimeMillis;
        }
        renderer.useProgram();
        renderer.setTimeScale(speed);
        renderer.setRotateSpeed(rotateSpeed);
        // cols is passed as the count argument of draw, the same value spawn uses to pick tile
        // indices.
        renderer.draw(cols, mvpMatrix, time);
        renderer.setSurfaceSize(width, height);
        float elapsedSeconds = (currentTimeMillis - lastTimeMillis) / 1000f;
        // update uses speed as its time scale, so both motion and the shrinking of point size
        // speed up with it.
        particles.update(speed, elapsedSeconds);
        lastTimeMillis = currentTimeMillis;
        particles.bind(renderer);
        particles.render();
        particles.unbind(renderer);
    }

    /**
     * The value is taken as is, with no clamping and no deferral through runOnDraw.
     */
    @Override
    public void setScaleSpeed(float scaleSpeed) {
        // speed scales the emission interval, particle motion and the u_Theta and scale_factor
        // values at once.
        speed = scaleSpeed;
    }

    @Override
    public void setupParams() {
        super.setupParams();
        if (renderer != null) {
            return;
        }
        renderer = new SparkRenderer(getContext(), bitmap);
        if (startNanos == -1) {
            startNanos = System.nanoTime();
        }
        // Because of the early return, this runs only when the renderer is first created.
        origin = new Vector3(0.0f, 0.0f, 0.0f);
    }
}
