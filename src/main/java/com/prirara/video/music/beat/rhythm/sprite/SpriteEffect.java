/*
 * Emits batches of point particles at the right edge, drifting left, and draws them each frame
 * with a SpriteProgram that shows a random atlas cell on each particle. drawParticles creates the
 * program through setupParams on first use. It emits a batch whenever the inherited looping flag
 * is set, clearing the flag, and emits another each time the forward frame counter pass reaches a
 * threshold scaled by speed. The program is made current and given its uniforms before the
 * particles are stepped, bound, rendered and unbound.
 */
package com.prirara.video.music.beat.rhythm.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

public final class SpriteEffect extends ParticleRenderer {
    private final Random random;
    private final SpriteParticles particles;
    private SpriteProgram program;
    private Vector3 gravity;
    private float speed = 1F;
    private long lastTimeMillis = -1;

    /**
     * Holds up to 1000 particles. The bitmap reaches SpriteProgram when setupParams runs, and a
     * null or recycled bitmap falls back to a drawable resource.
     */
    public SpriteEffect(Context context, Bitmap bitmap) {
        this(context, 1000);
        this.bitmap = bitmap;
    }

    public SpriteEffect(Context context, int maxParticles) {
        super(context);

        random = new Random();
        particles = new SpriteParticles(maxParticles);
    }


    /**
     * Each particle starts at x 1 with a random y in [-2, 2), and moves at -0.3 on x unless speeds
     * holds at least three values. Its size is pointSize plus a truncated random share of
     * sizeRange, with a floor of 10: pointSize 5, sizeRange 4 and a draw of 0.5 give 7, which is
     * raised to 10.
     */
    private void emitParticles(SpriteParticles particles, float currentTime, int count) {
        for (int i = 0; i < count; i++) {
            if (gravity == null) {
                gravity = new Vector3(0, 0, 0);
            }
            Vector3 position = new Vector3(1, (random.nextFloat() - 0.5F) * 4, 0);

            Velocity velocity = new Velocity(-0.3f, 0f, 0f);
            if (speeds != null && speeds.length >= 3)
                velocity = new Velocity(speeds[0], speeds[1], speeds[2]);
            float size = pointSize + (int) (random.nextFloat() * sizeRange);
            size = size < 10.0F ? 10.0F : size;
            // Stamping creation 0.02 before currentTime starts each particle's shader age at 0.02.
            particles.addParticle(position, Color.argb(255, 0, 0, 0), velocity, currentTime - 0.02F, size, rows, cols);
        }
    }

    @Override
    protected void drawParticles(float time, float width, float height, boolean reverse) {
        if (program == null) {
            setupParams();
        }
        if (looping) {
            looping = false;
            emitParticles(particles, time, (int) countPerTime);
        }
        if (!reverse) {
            pass++;
            // With timeInterval 6 and speed 0.5 the threshold is 12.5, so a batch fires on every
            // thirteenth forward frame. Reverse playback neither counts nor emits.
            if (pass >= (timeInterval * (1F / speed) + 0.5F)) {
                pass = 0;
                emitParticles(particles, time, (int) countPerTime);
            }
        }
        // A non-negative startFrame fixes the shader time at endFrame divided by 1000.
        if (startFrame >= 0) {
            time = endFrame / 1000F;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The first frame produces a zero step, so particles are not advanced by the time spent
        // before drawing began.
        if (lastTimeMillis == -1) {
            lastTimeMillis = currentTimeMillis;
        }
        // useProgram has to come first, because the uniform setters that follow apply to the
        // current GL program.
        program.useProgram();
        program.setScale(speed);
        program.setRotateSpeed(rotateSpeed);
        program.draw(cols, mvpMatrix, time);
        program.setSurfaceSize(width, height);
        // Passes the seconds since the previous draw, using the wall clock rather than
        // time.
        particles.update(speed, (currentTimeMillis - lastTimeMillis) / 1000f);
        lastTimeMillis = currentTimeMillis;
        particles.bind(program);
        particles.render();
        particles.unbind(program);
    }

    @Override
    public void setScaleSpeed(float scaleSpeed) {
        speed = scaleSpeed;
    }

    @Override
    public void setupParams() {
        // Program creation and the gravity reset happen once. Repeat calls run only the superclass
        // setup, and startNanos is set only while it is still -1.
        super.setupParams();
        if (program != null)
            return;
        program = new SpriteProgram(getContext(), bitmap);
        if (startNanos == -1) {
            startNanos = System.nanoTime();
        }
        gravity = new Vector3(0f, -2f, 0f);
    }
}
