/*
 * Extends the base particle system for rain stripes. For each particle, emitParticle records a
 * three-float ring entry holding a random texture cell (two values of 0 or 1) and a reshape flag,
 * and uploads it to a ParticleBuffer. bind exposes the first two floats of each entry as
 * a_Location. updatePositions rewrites the inherited particleData in place, using the stored flag
 * to choose between moving a particle down and narrowing its visible rect.
 */
package com.prirara.video.music.beat.rhythm.rainstripe;

import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.rhythm.particle.ParticleBuffer;
import com.prirara.video.music.beat.rhythm.particle.ParticleSystem;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

public class RainStripeParticles extends ParticleSystem
{
    private final ParticleBuffer buffer;

    /**
     * particle 坐标.
     */
    private final float[]  positions;
    private final Random   random = new Random();
    /**
     * Next entry to write. It wraps to 0 at maxParticleCount, overwriting the oldest entry.
     */
    private       int      cursor;

    public RainStripeParticles(int maxParticleNum)
    {
        super(maxParticleNum);
        positions = new float[maxParticleNum * 3];
        this.buffer = new ParticleBuffer(positions);
    }

    @Override
    public void bind(GlProgram renderer)
    {
        super.bind(renderer);
        int locationAttribute = ((RainStripeRenderer) renderer).getLocationAttribute();
        // The stride is 12 bytes, one three-float entry, but the attribute reads only two
        // components, so the reshape flag never reaches the shader.
        int stride = 12;
        int dataOffset = 0 * 4;
        buffer.setVertexAttribPointer(dataOffset, locationAttribute, 2, stride);
    }

    @Override
    public void unbind(GlProgram renderer)
    {
        super.unbind(renderer);
        buffer.disableVertexAttrib(((RainStripeRenderer) renderer).getLocationAttribute());
    }

    public void emitParticle(
        Vector3 position,
        int color,
        Velocity particleVelocity,
        float particleStartTime,
        float pointSize,
        boolean reshape
    )
    {
        super.addParticle(
            position,
            color,
            particleVelocity,
            particleStartTime,
            pointSize);

        //locations
        final int rowSection = 3;
        final int offset = cursor * rowSection;
        cursor++;
        if (cursor == maxParticleCount)
        {
            cursor = 0;
        }
        // nextInt(2) yields 0 or 1. The fragment shader halves these to pick one quarter of the
        // texture.
        positions[offset] = random.nextInt(2);
        positions[offset + 1] = random.nextInt(2);
        // Stored as exactly 1 or 0, so updatePositions can compare it with 1.0f.
        positions[offset + 2] = (reshape ? 1.0f : 0.0f);

        buffer.updateBuffer(positions, offset, rowSection);
    }

    public void updatePositions(float scale, float time)
    {
        int offset;
        float value, bottom,
            width, left, halfWidth;
        boolean reshape;
        // Visits every slot up to maxParticleCount, treating each as an 11-float record in
        // particleData, with the flag read back from the buffer at index i * 3 + 2.
        for (int i = 0; i < maxParticleCount; i++)
        {
            offset = i * 11;
            reshape = buffer.get(i * 3 + 2) == 1.0f;
            if (!reshape)
            {
                value = particleData.get(offset + 1);

                // Example: a 0.016 s frame at scale 1 lowers this value by 0.0016.
                value += -.1f * time * scale;
                particleData.put(value, offset + 1);

                value = particleData.get(offset + 10);
                // This float drops by the full scale on every call, whatever the elapsed time.
                value -= scale;
                particleData.put(value, offset + 10);
            }
            else
            {
                left = particleData.get(offset + 6);//a_DirectionVector.r

                // Growth slows in stages: 0.007 * scale up to 0.430, then 0.00001 * scale up to
                // 0.433, then a fixed 0.001 that ignores scale.
                if (left <= 0.430f)
                    value = 0.007f * scale;
                else if (left <= 0.433f)
                    value = 0.00001f * scale;
                else
                    value = 0.001f;
                left += value;

                bottom = particleData.get(offset + 6 + 2);//dir height
                // The bottom grows 0.01 * scale per call and is capped at 1.0 below.
                bottom += 0.01f * scale;
                if (left >= 0.50f) left = 0.50f;
                if (bottom > 1.0f) bottom = 1.0f;
                // Width is twice the gap to 0.5, so the rect stays centered. Example: left 0.357
                // gives width 0.286 and right edge 0.643; at the 0.5 cap the width is 0.
                halfWidth = 0.50f - left;
                width = halfWidth * 2;

                particleData.put(left, offset + 6);//a_DirectionVector.r
                particleData.put(width, offset + 6 + 1);//a_DirectionVector.g

                particleData.put(bottom, offset + 6 + 2);//dir height
            }
        }

    }
}
