/*
 * Draws sparkles that speed up on a beat and then settle back. setScaleSpeed records a boost to 8,
 * and computeSpeed lowers speedScale in a straight line from there back to 1. That value shortens
 * the emission interval, raises the shader spin through SparkleProgram.setSpeed and is passed to
 * emitter.update. Each batch sends particles out from (circleX, circleY) with velocities on a
 * circle of radius circleR. Each particle is given a random cell from a cols by rows atlas.
 */
package com.prirara.video.music.beat.rhythm.sparkle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import org.nordavia.lib.util.ScreenUtils;

import java.util.Random;

public final class SparkleEffect extends ParticleRenderer {

    private SparkleProgram sparkleProgram;
    private final SparkleEmitter emitter;
    private float speedScale = 1.0f;
    private long lastFrameTime = -1;


    public SparkleEffect(Context context, int maxParticles) {
        super(context);
        emitter = new SparkleEmitter(maxParticles);
        // Base size of 4 dp; emitParticles still raises every final size to at least 10 pixels.
        pointSize = ScreenUtils.dip2px(getContext(), 4f);
    }

    public SparkleEffect(Context context, Bitmap bitmap) {
        // Default capacity is 500 particles.
        this(context, 500);
        this.bitmap = bitmap;
    }

    @Override
    protected void drawParticles(float time, float width, float height, boolean reverse) {
        if (sparkleProgram == null) {
            setupParams();
        }
        if (looping) {
            looping = false;
            // A loop start always emits a fixed burst of 6 particles, whatever countPerTime is.
            emitParticles(emitter, time, 6);
        }

        if (!reverse) {
            pass++;
            // computeSpeed also overwrites speedScale, which setSpeed and update read below.
            float scale = computeSpeed();
            // The threshold is timeInterval / speed plus 0.5. With timeInterval 16, speed 8 gives
            // 2.5, so a batch goes out every 3 frames; speed 1 gives every 17 frames.
            if (pass >= timeInterval * (1f / scale) + 0.5f) {
                pass = 0;
                emitParticles(emitter, time, (int) countPerTime);
            }
        }

        float eTime = time;
        if (startFrame >= 0) {
            eTime = endFrame / 1000f;
        }

        long currentTimeMillis = System.currentTimeMillis();
        if (lastFrameTime == -1) {
            lastFrameTime = currentTimeMillis;
        }

        sparkleProgram.useProgram();
        sparkleProgram.setSpeed(speedScale);
        sparkleProgram.setRotateSpeed(rotateSpeed);
        // cols is raised to at least 1 before it becomes numberPerTexture, which the fragment
        // shader divides by.
        if (cols <= 0) {
            cols = 1;
        }
        sparkleProgram.draw(cols, mvpMatrix, eTime);
        sparkleProgram.setSurfaceSize(width, height);
        // Seconds since the previous frame; this is zero on the first frame.
        float timeDelta = (currentTimeMillis - lastFrameTime) / 1000f;
        emitter.update(speedScale, timeDelta);

        lastFrameTime = currentTimeMillis;

        emitter.bind(sparkleProgram);
        emitter.render();
        emitter.unbind(sparkleProgram);
    }

    /**
     * Stays -1 until the first boost, so computeSpeed sees a huge elapsed time and holds speed at
     * 1.
     */
    private long speedStartTime = -1;

    // Speed falls from 8 towards 1 as time passes since the last boost.
    private float computeSpeed() {
        // Speed falls by 20 per second after a boost: after 100 ms it is 8 - 2 = 6, and from 350
        // ms on it stays at 1.
        float decay = (System.currentTimeMillis() - speedStartTime) * 20.0f / 1000.0f;
        float speed = 8.0f - decay;
        if (speed < 1f) {
            speed = 1f;
        }
        if (speed > 8f) {
            speed = 8f;
        }
        speedScale = speed;
        return speedScale;
    }

    private Vector3 emitPosition;


    private void emitParticles(SparkleEmitter emitter, float elapsedTime, int count) {
        for (int i = 0; i < count; ++i) {
            if (emitPosition == null) {
                emitPosition = new Vector3(0, 0, 0);
            }
            Vector3 pos = new Vector3(circleX, circleY, 0);

            // A radius of zero or less is replaced by 0.3, and that value stays stored in circleR.
            if (circleR <= 0) {
                circleR = 0.3f;
            }
            // The velocity lies on a circle of radius circleR: velX is within circleR of 0 and velY
            // closes the circle. With r 0.3 and a random value of 0.75, velX is 0.15 and velY is
            // about 0.26, with a random sign.
            float velX = (random.nextFloat() - 0.5f) * circleR * 2;
            float velY = (float) Math.sqrt(circleR * circleR - velX * velX);
            if (random.nextBoolean()) {
                velY = -velY;
            }
            Velocity velocity = new Velocity(velX, velY, 0);

            float size = pointSize;
            // Cut to whole pixels and held at 10 or more, as in the snow effect.
            size += (int) (random.nextFloat() * sizeRange);
            if (size < 10f) {
                size = 10f;
            }
            int color = Color.argb(255, 0, 0, 0);
            // cols and rows limit the random atlas cell; emitWithRange raises each of them to at
            // least 1.
            emitter.emitWithRange(pos, color, velocity, elapsedTime - 0.02f, size, cols, rows);
        }
    }

    private final Random random = new Random();

    @Override
    public void setScaleSpeed(float scale) {
        // Deferred through runOnDraw rather than set at once. Only a scale of exactly 8 starts a
        // boost; any other value is ignored.
        runOnDraw(() -> {
            if (scale == 8) {
                speedScale = scale;
                speedStartTime = System.currentTimeMillis();
            }
        });
    }

    @Override
    public void setupParams() {
        super.setupParams();
        if (sparkleProgram != null) {
            return;
        }
        // Built once; later setupParams calls return above and keep this program.
        sparkleProgram = new SparkleProgram(getContext(), bitmap);
        if (startNanos == -1) {
            startNanos = System.nanoTime();
        }
        emitPosition = new Vector3(0, 0, 0);
    }


}
