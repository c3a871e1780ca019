/*
 * Draws snow as textured point sprites. On each drawParticles call it builds the GL program if it
 * does not exist yet, emits batches of particles from one fixed point, then sends uniforms and
 * renders every particle held by a SnowEmitter. A batch is emitted once when the looping flag is
 * set, and again each time the pass counter reaches a threshold that gets smaller as speedScale
 * grows. Wall-clock time between frames is tracked in lastFrameTime and handed to emitter.update
 * together with speedScale.
 */
package com.prirara.video.music.beat.rhythm.snow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.rhythm.particle.ParticleSystem;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import org.nordavia.lib.util.ScreenUtils;

import java.util.Random;

public final class SnowEffect extends ParticleRenderer {

    /**
     * Built by setupParams on the first draw because its constructor makes GLES20 calls; null
     * means setup has not run yet.
     */
    private SnowProgram snowProgram;
    private final ParticleSystem emitter;
    private float speedScale = 1.0f;
    /**
     * -1 means no frame has been drawn yet, so the first frame gets a time delta of zero.
     */
    private long lastFrameTime = -1;

    public SnowEffect(Context context, int maxParticles) {
        super(context);
        emitter = new SnowEmitter(maxParticles);
        // Base size of 32 dp converted to pixels; emitParticles adds a random part of sizeRange to
        // it.
        pointSize = ScreenUtils.dip2px(getContext(), 32f);
    }

    public SnowEffect(Context context, Bitmap bitmap) {
        // Default capacity of 50 particles; SnowProgram uses the bitmap only when it is present
        // and not recycled.
        this(context, 50);
        this.bitmap = bitmap;
    }

    @Override
    protected void drawParticles(float time, float width, float height, boolean reverse) {
        if (snowProgram == null) {
            setupParams();
        }
        if (looping) {
            looping = false;
            emitParticles(emitter, time, (int) countPerTime);
        }

        if (!reverse) {
            pass++;
            // The emission period is 65 / speedScale frames, plus 0.5. At speed 1 the threshold is
            // 65.5, so a batch goes out every 66 frames; at speed 2 it is 33. In reverse the
            // counter neither counts nor emits.
            if (pass >= 1f / speedScale * 65f + 0.5f) {
                pass = 0;
                emitParticles(emitter, time, (int) countPerTime);
            }
        }

        float eTime = time;
        // When startFrame is set, the shader time is fixed at endFrame in seconds instead of the
        // time passed in.
        if (startFrame >= 0) {
            eTime = endFrame / 1000f;
        }

        long currentTimeMillis = System.currentTimeMillis();
        if (lastFrameTime == -1) {
            lastFrameTime = currentTimeMillis;
        }

        snowProgram.useProgram();
        snowProgram.setSpeed(speedScale);
        snowProgram.setRotateSpeed(rotateSpeed);
        // cols becomes numberPerTexture, the value the fragment shader divides atlas coordinates
        // by.
        snowProgram.draw(cols, mvpMatrix, eTime);
        snowProgram.setSurfaceSize(width, height);
        // Seconds since the previous frame, for example 1000 ms then 1033 ms gives 0.033.
        float timeDelta = (currentTimeMillis - lastFrameTime) / 1000f;
        emitter.update(speedScale, timeDelta);

        lastFrameTime = currentTimeMillis;

        // The a_Location attribute is enabled by bind and disabled by unbind, so it is active only
        // around render.
        emitter.bind(snowProgram);
        emitter.render();
        emitter.unbind(snowProgram);
    }

    private Vector3 emitPosition;

    /**
     * For each particle one of these three values is picked at random as the third Velocity
     * argument.
     */
    static final float[] angles = new float[]{0f, -0.5f, 0.5f};

    private final Random random = new Random();

    private void emitParticles(ParticleSystem emitter, float elapsedTime, int count) {
        for (int i = 0; i < count; ++i) {
            if (emitPosition == null) {
                emitPosition = new Vector3(0, 0, 0);
            }
            // Every particle starts at emitPosition, which setupParams sets to (0,-2,0).
            Vector3 pos = new Vector3(emitPosition.x, emitPosition.y, 0);

            int angleIndex = random.nextInt(angles.length);
            Velocity velocity = new Velocity(0.2f, 90f, angles[angleIndex]);

            float size = pointSize;
            // The random extra is cut to whole pixels and the total is held at 10 or more, so with
            // sizeRange 0 every flake is the larger of pointSize and 10.
            size += (int) (random.nextFloat() * sizeRange);
            if (size < 10f) {
                size = 10f;
            }
            int color = Color.argb(255, 0, 0, 0);
            // When the draw time equals elapsedTime, the shader's v_Elapsed Time starts at 0.02
            // rather than 0.
            emitter.addParticle(pos, color, velocity, elapsedTime - 0.02f, size);
        }
    }

    @Override
    public void setScaleSpeed(float scale) {
        // Read on the next drawParticles call by the emission period, SnowProgram.setSpeed and
        // emitter.update.
        this.speedScale = scale;
    }

    @Override
    public void setupParams() {
        super.setupParams();
        // super.setupParams runs on every call, but the program and emit position are built only
        // once.
        if (snowProgram != null) {
            return;
        }
        snowProgram = new SnowProgram(getContext(), bitmap);
        if (startNanos == -1) {
            startNanos = System.nanoTime();
        }
        emitPosition = new Vector3(0, -2f, 0);
    }


}
