/*
 * Drives a falling-particle effect: each frame drawParticles builds the RainProgram on first use,
 * emits a batch either once when looping is set or every timeInterval frames divided by the
 * current speed, then moves the particles on the CPU and draws them. New particles start at a
 * random x along the top edge (y = 1). setScaleSpeed schedules, through runOnDraw, a jump to the
 * top speed 8, which computeSpeed then lowers over time. That speedScale feeds both the program's
 * spin and the per-frame movement. Frame-to-frame elapsed time comes from wall-clock milliseconds
 * kept in lastFrameTime.
 */
package com.prirara.video.music.beat.rhythm.rain;

import android.content.Context;
import android.graphics.Bitmap;

import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

public final class RainEffect extends ParticleRenderer {

    private final RainParticleSystem particleSystem;
    private final Random random = new Random();

    private Vector3 direction;
    private RainProgram program;
    private long startTime = -1;
    private float speedScale = 1;

    private long lastFrameTime = -1;

    public RainEffect(Context context, int numParticles) {
        super(context);
        // A count of zero or less falls back to 200 slots in the particle system.
        if (numParticles <= 0) {
            numParticles = 200;
        }
        particleSystem = new RainParticleSystem(numParticles);
    }

    public RainEffect(Context context, Bitmap bitmap, int numParticles) {
        this(context, numParticles);
        this.bitmap = bitmap;
    }

    private void emitParticles(RainParticleSystem particleSystem, float currentTime,
                               int particleCount) {
        for (int i = 0; i < particleCount; i++) {
            if ((direction) == null) {
                direction = new Vector3(0f, 3f, 0f);
            }
            // x is spread over [-1, 1) and y is fixed at 1. The rain vertex shader uses this
            // position directly as clip space, so particles appear on the top edge.
            Vector3 position = new Vector3(
                    2 * (random.nextFloat() - 0.5f),
                    1.0f,
                    0.0f
            );
            Velocity velocity = new Velocity(0.0f, 0.15f, 0.0f);

            if (speeds != null && speeds.length >= 3) {
                velocity = new Velocity(speeds[0], speeds[1], speeds[2]);
            }

            // The random extra is truncated to whole units before adding. For example, pointSize
            // 20 with sizeRange 15 and a draw of 0.7 gives 20 + 10 = 30. Anything under 10 is
            // raised to 10.
            float size = pointSize + (int) (random.nextFloat() * sizeRange);
            if (size < 10) size = 10;

            // One of the five packed colour ints is picked uniformly for each particle.
            int colorIndex = random.nextInt(5);
            int[] colors = new int[]{-1711335821, -1711281391, -1713481473, -1724070145, -1721506961};

            // The start time is backdated by 0.02, so the shader's v_ElapsedTime starts at 0.02
            // when drawn with the same time.
            particleSystem.emit(
                    position,
                    colors[colorIndex],
                    velocity,
                    currentTime - 0.02f,
                    size,
                    rows,
                    cols);
        }
    }

    /**
     * Speed falls linearly from 8 by 40 per second since startTime and is clamped to [1, 8]. For
     * example, 100 ms after a reset gives 8 − 4 = 4, and from 175 ms on it stays at 1. While
     * startTime is still -1 the decay is huge, so the speed sits at 1.
     */
    private float computeSpeed() {
        long currentTime = System.currentTimeMillis();
        float decay = (currentTime - startTime) * 40.0f / 1000.0f;
        float scale = 8.0f - decay;
        if (scale < 1.0f) {
            scale = 1.0f;
        }
        if (scale > 8.0f) {
            scale = 8.0f;
        }
        return speedScale = scale;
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
            float scale = computeSpeed();
            // The emission gap in frames shrinks as speed rises. With timeInterval 16 and scale 4
            // the threshold is 4.5, so a batch goes out every fifth frame.
            if (pass >= timeInterval * (1.0f / scale) + 0.5f) {
                pass = 0;
                emitParticles(particleSystem, time, (int) countPerTime);
            }
        }

        // When startFrame is set, the shader time is pinned to endFrame / 1000.
        if (startFrame >= 0) time = endFrame / 1000.0f;
        long currentFrameTime = System.currentTimeMillis();
        // The first frame measures zero elapsed time, so particles do not jump.
        if (lastFrameTime == -1) {
            lastFrameTime = currentFrameTime;
        }
        program.useProgram();
        program.setScale(speedScale);
        program.setRotateSpeed(rotateSpeed);
        // cols is kept at least 1 because the fragment shader divides texture coordinates by it.
        if (cols <= 0) cols = 1;
        program.apply(cols, mvpMatrix, time);
        program.setSurfaceSize(width, height);
        // Movement uses real seconds since the previous frame times speedScale. needParticlePos
        // and listener decide whether positions are reported back.
        particleSystem.updateParticles(speedScale, (currentFrameTime - lastFrameTime) / 1000.0f, needParticlePos, listener);
        lastFrameTime = currentFrameTime;
        particleSystem.bind(program);
        particleSystem.render();
        particleSystem.unbind(program);
    }

    @Override
    public void setScaleSpeed(float scaleSpeed) {
        // Deferred through runOnDraw. Only exactly 8 restarts the decay; any other value is
        // ignored.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (scaleSpeed == 8) {
                    speedScale = scaleSpeed;
                    startTime = System.currentTimeMillis();
                }
            }
        });
    }

    @Override
    public void setupParams() {
        super.setupParams();
        // The program and its texture are created once; later calls return here. startNanos is set
        // only while it is still -1.
        if (program != null) return;
        program = new RainProgram(getContext(), bitmap);
        if (startNanos == -1) {
            startNanos = System.nanoTime();
        }
    }
}
