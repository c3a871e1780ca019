/*
 * Drives a rain-stripe particle effect with the same frame loop as the drop effect. drawParticles
 * lazily builds the renderer, emits 15 particles on the first looping frame and 10 more on a
 * frame-count schedule. It then advances the particles with updatePositions, using the speed and
 * the wall-clock delta, before binding and rendering them. Each particle randomly gets one of two
 * behaviors, carried by the reshape flag from spawn through to the update.
 */
package com.prirara.video.music.beat.rhythm.rainstripe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

public final class RainStripeEffect extends ParticleRenderer
{
    private final Random random = new Random();
    /**
     * Starts at 10 and becomes 96 in setupParams. drawParticles calls setupParams before it
     * spawns, so the stripes it spawns use 96.
     */
    private float    particleSize;
    private float    speed       = 1.0F;
    /**
     * -1 until the first frame, which then sees a zero delta.
     */
    private long     lastTimeMillis;
    private Vector3  spawnOrigin;
    private RainStripeParticles particles;

    private RainStripeRenderer renderer;

    public RainStripeEffect(Context context, int maxParticleNum)
    {
        super(context);
        particleSize = 10.0f;
        particles = new RainStripeParticles(maxParticleNum);
        lastTimeMillis = -1;
    }

    public RainStripeEffect(Context context, Bitmap bitmap)
    {
        // Uses a capacity of 200 particles, with the bitmap as an optional replacement texture.
        this(context, 200);
        this.bitmap = bitmap;
    }

    private void spawnParticles(final RainStripeParticles particleSystem,
        float currentTime, int numParticles)
    {
        for (int i = 0; i < numParticles; i++)
        {
            if (spawnOrigin == null)
            {
                spawnOrigin = new Vector3(0, 0, 0);
            }

            // reshape picks one of two velocities. It is also stored as the per-particle flag that
            // updatePositions uses to choose the animation.
            boolean reshape = random.nextBoolean();

            float multiplierX = 2;
            float multiplierY = 4;
            // Example: random values 0.75 and 0.25 place a stripe at (0.5, -1.0), within x [-1, 1)
            // and y [-2, 2).
            Vector3 position = new Vector3((random.nextFloat() - .5f) * multiplierX,
                (random.nextFloat() - .5f) * multiplierY,
                0.0f);
            Velocity velocity;
            if (reshape)
            {
                velocity = new Velocity(0.35f, 0.3f, 0.3f);
            }
            else
            {
                velocity = new Velocity(0.3f, 0.4f, 0.4f);
            }
            float size = particleSize;
            // Keeps any stripe at least 10 units in size before the shader's width scaling.
            if (size < 10)
            {
                size = 10.0f;
            }
            int color = Color.argb(255, 0, 0, 0);
            particleSystem.emitParticle(
                position,
                color,
                velocity,
                currentTime - .02f,
                size,
                reshape);
        }
    }

    @Override
    protected void drawParticles(
        float time,
        float width,
        float height,
        boolean reverse
    )
    {
        if (renderer == null)
        {
            setupParams();
        }
        if (looping)
        {
            looping = false;
            spawnParticles(particles, time, 15);
        }
        if (!reverse)
        {
            pass++;
            // The threshold is 20 / speed + 0.5. Speed 1 gives 20.5, so a batch spawns every 21st
            // forward frame; speed 2 gives 10.5, so every 11th.
            if (pass >= 1.0f / speed * 20.0f + 0.5f)
            {
                pass = 0;
                spawnParticles(particles, time, 10);
            }
        }
        // With startFrame non-negative, the shader time is endFrame divided by 1000 rather than
        // the passed time.
        if (startFrame >= 0)
        {
            time = endFrame / 1000.0f;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        if (lastTimeMillis == -1)
        {
            lastTimeMillis = currentTimeMillis;
        }
        renderer.useProgram();
        renderer.setScale(speed);
        renderer.setRotateSpeed(rotateSpeed);
        renderer.draw(mvpMatrix, time);
        renderer.setSurfaceSize(width, height);

        // Only the non-reshape downward step uses this seconds delta. The other changes in
        // updatePositions advance by a fixed step per call.
        particles.updatePositions(speed, (currentTimeMillis - lastTimeMillis) / 1000f);

        lastTimeMillis = currentTimeMillis;

        particles.bind(renderer);
        particles.render();
        particles.unbind(renderer);
    }

    @Override
    public void setScaleSpeed(float scaling)
    {
        this.speed = scaling;
    }

    @Override
    public void setupParams()
    {
        super.setupParams();
        if (renderer != null)
        {
            return;
        }
        renderer = new RainStripeRenderer(getContext(), bitmap);

        if (startNanos == -1)
        {
            startNanos = System.nanoTime();
        }
        spawnOrigin = new Vector3(0, -2, 0);
        // 12 * 8 = 96 is the spawn size for every stripe emitted after setup.
        particleSize = 12.0f * 8;
    }
}
