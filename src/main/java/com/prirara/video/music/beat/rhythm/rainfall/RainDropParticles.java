/*
 * Extends the base particle system with a per-particle texture cell. Each emitted particle also
 * gets a random (row, column) pair. The pair is kept in a ring of two-float records and uploaded
 * to a ParticleBuffer, which bind exposes as the renderer's a_Location attribute.
 */
package com.prirara.video.music.beat.rhythm.rainfall;

import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.rhythm.particle.ParticleBuffer;
import com.prirara.video.music.beat.rhythm.particle.ParticleSystem;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

public class RainDropParticles extends ParticleSystem
{
    /**
     * Atlas cell of each particle.
     */
    private final float[]        cells;
    private final Random         random = new Random();
    /**
     * Next record to write. It wraps to 0 at maxParticleCount, so the oldest cell record is
     * overwritten.
     */
    private       int            cursor;
    private final ParticleBuffer buffer;

    public RainDropParticles(int maxParticleNum)
    {
        super(maxParticleNum);
        cells = new float[maxParticleNum * 2];
        this.buffer = new ParticleBuffer(cells);
    }

    @Override
    public void bind(GlProgram renderer)
    {
        super.bind(renderer);
        // Two floats starting at byte 0 with an 8-byte stride, matching the two-float records in
        // cells.
        buffer.setVertexAttribPointer(0, ((RainDropRenderer) renderer).getLocationAttribute(),
            2, 8);
    }

    @Override
    public void unbind(GlProgram renderer)
    {
        super.unbind(renderer);
        buffer.disableVertexAttrib(((RainDropRenderer) renderer).getLocationAttribute());
    }

    public void emitParticle(
        Vector3 position,
        int color,
        Velocity particleVelocity,
        float particleStartTime,
        float pointSize,
        int rows,
        int cols
    )
    {
        super.addParticle(
            position,
            color,
            particleVelocity,
            particleStartTime,
            pointSize);

        //locations
        final int rowSection = 2;
        final int offset = cursor * rowSection;
        cursor++;
        if (cursor == maxParticleCount)
        {
            cursor = 0;
        }
        // Values fall in 0..rows-1 and 0..cols-1. Random.nextInt throws IllegalArgumentException
        // when rows or cols is not positive.
        cells[offset] = random.nextInt(rows);
        cells[offset + 1] = random.nextInt(cols);

        // Only the two floats just written are pushed to the buffer.
        buffer.updateBuffer(cells, offset, rowSection);
    }
}
