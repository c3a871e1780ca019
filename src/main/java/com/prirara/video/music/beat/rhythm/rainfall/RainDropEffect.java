/*
 * Drives a rain-drop particle effect. Each frame, drawParticles lazily creates the renderer
 * through setupParams and emits batches of particles on a frame-count schedule. It then advances
 * the particle system by the wall-clock time since the previous frame and binds, renders and
 * unbinds the particles with the RainDropRenderer program. The speed factor set through
 * setScaleSpeed feeds the spawn schedule, the renderer's scale and the particle update. Spawning
 * relies on the inherited looping, pass, timeInterval and countPerTime fields.
 */
package com.prirara.video.music.beat.rhythm.rainfall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

public final class RainDropEffect extends ParticleRenderer
{
    /**
     * Wall-clock time of the previous frame. -1 means no frame has been drawn yet, so the first
     * update gets a zero delta.
     */
    private       long                lastTimeMillis;
    private       float               speedFactor   = 1.0F;
    private final Random              random        = new Random();
    private final RainDropParticles   particles;

    private Vector3 spawnOrigin;
    private RainDropRenderer renderer;

    public RainDropEffect(Context context, int maxParticleNum)
    {
        super(context);
        particles = new RainDropParticles(maxParticleNum);
        lastTimeMillis = -1;
    }

    /**
     * Uses a capacity of 1000 particles. When the bitmap is usable, the renderer takes it in place
     * of the default drop texture.
     */
    public RainDropEffect(Context context, Bitmap bitmap)
    {
        this(context, 1000);
        this.bitmap = bitmap;
    }

    private void spawnParticles(final RainDropParticles particleSystem,
        float currentTime, int numParticles)
    {
        for (int i = 0; i < numParticles; i++)
        {
            if (spawnOrigin == null)
            {
                spawnOrigin = new Vector3(0, 0, 0);
            }
            Vector3 position;
            // Half the drops start on the top edge at y = 2 with x in [-1.5, 1.5). The rest start
            // on the left edge at x = -1.5 with y in [-2, 2).
            if (random.nextBoolean())
            {
                position = new Vector3((random.nextFloat() - .5f) * 3,
                    2,
                    0.0f);
            }
            else
            {
                position = new Vector3(-1.5f, (random.nextFloat() - .5f) * 4
                    , 0.0f);
            }
            Velocity velocity = new Velocity(0.3f, -0.55f, 0.0f);
            // The inherited speeds array replaces the default drift only when it holds at least
            // three components.
            if (speeds != null && speeds.length >= 3)
            {
                velocity = new Velocity(
                    speeds[0],
                    speeds[1],
                    speeds[2]);
            }

            // The random offset is truncated to an int. Example: pointSize 8 and sizeRange 5 give
            // 8 to 12, which the clamp below raises to 10 to 12.
            float size = pointSize + ((int) (random.nextFloat() * sizeRange));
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
                rows,
                cols
            );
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
            spawnParticles(particles, time, (int) countPerTime);
        }
        if (!reverse)
        {
            pass++;
            // A batch spawns once pass reaches timeInterval / speedFactor + 0.5. For example,
            // timeInterval 10 at speed 2 gives 5.5, so a batch spawns every sixth forward frame.
            // Reverse frames neither count nor spawn.
            if (pass >= timeInterval * (1 / speedFactor) + 0.5f)
            {
                pass = 0;
                spawnParticles(particles, time, (int) countPerTime);
            }
        }
        // When startFrame is non-negative, the shader time comes from endFrame divided by 1000
        // instead of the time passed in.
        if (startFrame >= 0)
        {
            time = endFrame / 1000.0f;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        if (lastTimeMillis == -1)
        {
            lastTimeMillis = currentTimeMillis;
        }
        // The program must be in use before draw sets its uniforms.
        renderer.useProgram();
        renderer.setScale(speedFactor);
        renderer.setRotateSpeed(rotateSpeed);
        renderer.draw(mvpMatrix, time);
        renderer.setSurfaceSize(width, height);

        // The delta is converted from milliseconds to seconds. Example: frames 16 ms apart pass
        // 0.016.
        particles.update(speedFactor, (currentTimeMillis - lastTimeMillis) / 1000f);

        lastTimeMillis = currentTimeMillis;

        particles.bind(renderer);
        particles.render();
        particles.unbind(renderer);
    }

    @Override
    public void setScaleSpeed(float scaling)
    {
        this.speedFactor = scaling;
    }

    @Override
    public void setupParams()
    {
        super.setupParams();
        if (renderer != null)
        {
            return;
        }
        renderer = new RainDropRenderer(getContext(), bitmap);
        if (startNanos == -1)
        {
            startNanos = System.nanoTime();
        }
        spawnOrigin = new Vector3(0, -2, 0);
    }
}
