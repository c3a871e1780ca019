/*
 * Emits batches of point particles along the bottom of the view and draws them each frame with an
 * AtlasProgram, which shows a random cell of a texture atlas on each particle. drawParticles
 * builds the program through setupParams on first use. It emits a batch whenever the inherited
 * looping flag is set, clearing the flag, and emits another each time the forward frame counter
 * pass reaches a threshold scaled by speed. Particles then advance by the wall-clock seconds since
 * the previous draw. Uniform setup, bind, render and unbind run in that order on every frame.
 */
package com.prirara.video.music.beat.rhythm.atlas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

public final class AtlasEffect extends ParticleRenderer {
    private final Random random;
    private final AtlasParticles particles;
    private AtlasProgram atlasProgram;
    private Vector3 gravity;
    private float speed = 1F;
    private long lastTimeMillis = -1;

    /**
     * Holds up to 1000 particles. The bitmap is used once setupParams builds the program, and a
     * null or recycled bitmap falls back to the program's drawable resource.
     */
    public AtlasEffect(Context context, Bitmap bitmap) {
        this(context, 1000);
        this.bitmap = bitmap;
    }

    public AtlasEffect(Context context, int maxParticles) {
        super(context);
        random = new Random();
        particles = new AtlasParticles(maxParticles);
    }

    /**
     * Each particle starts at a random x in [-1, 1) with y at -2, and moves at 0.15 on y unless
     * speeds holds at least three values. Its size is pointSize plus the truncated part of a
     * random share of sizeRange, with a floor of 10: pointSize 20, sizeRange 15 and a draw of 0.6
     * give 20 + 9 = 29.
     */
    private void emitParticles(AtlasParticles particles, float currentTime, int count) {
        for (int i = 0; i < count; i++) {
            if (gravity == null) {
                gravity = new Vector3(0, 0, 0);
            }
            Vector3 position = new Vector3(2 * (random.nextFloat() - 0.5F), -2, 0);

            Velocity velocity = new Velocity(0, 0.15f, 0);
            if (speeds != null && speeds.length >= 3)
                velocity = new Velocity(speeds[0], speeds[1], speeds[2]);
            float fpointSize = pointSize + (int) (random.nextFloat() * sizeRange);
            fpointSize = fpointSize < 10.0F ? 10.0F : fpointSize;
            // Creation time is stamped 0.02 before currentTime, so each particle's age starts at
            // 0.02 rather than zero.
            particles.addParticle(position, Color.argb(255, 0, 0, 0), velocity, currentTime - 0.02F, fpointSize, rows, cols);
        }
    }

    @Override
    protected void drawParticles(float time, float width, float height, boolean reverse) {
        if (atlasProgram == null) {
            setupParams();
        }
        if (looping) {
            looping = false;
            emitParticles(particles, time, (int) countPerTime);
        }
        if (!reverse) {
            pass++;
            // With timeInterval 10 and speed 2 the threshold is 5.5, so a batch fires on every
            // sixth forward frame. Reverse playback never emits and leaves pass unchanged.
            if (pass >= (timeInterval * (1F / speed) + 0.5F)) {
                pass = 0;
                emitParticles(particles, time, (int) countPerTime);
            }
        }
        // A non-negative startFrame pins the shader time to endFrame in seconds, for example 1500
        // gives 1.5.
        if (startFrame >= 0) {
            time = endFrame / 1000F;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // On the first draw the delta is zero, so particles do not jump by the time elapsed since
        // construction.
        if (lastTimeMillis == -1) {
            lastTimeMillis = currentTimeMillis;
        }
        // The program must be current before its uniforms are set, because glUniform calls apply
        // to the program in use.
        atlasProgram.useProgram();
        atlasProgram.setScale(speed);
        atlasProgram.setRotateSpeed(rotateSpeed);
        atlasProgram.draw(cols, mvpMatrix, time);
        atlasProgram.setSurfaceSize(width, height);
        // The step is real seconds between draws and does not depend on the time argument.
        particles.update(speed, (currentTimeMillis - lastTimeMillis) / 1000f);
        lastTimeMillis = currentTimeMillis;
        particles.bind(atlasProgram);
        particles.render();
        particles.unbind(atlasProgram);
    }

    @Override
    public void setScaleSpeed(float scaleSpeed) {
        speed = scaleSpeed;
    }

    @Override
    public void setupParams() {
        super.setupParams();
        if (atlasProgram != null)
            return;
        atlasProgram = new AtlasProgram(getContext(), bitmap);
        if (startNanos == -1) {
            startNanos = System.nanoTime();
        }
        gravity = new Vector3(0f, -2f, 0f);
    }
}
