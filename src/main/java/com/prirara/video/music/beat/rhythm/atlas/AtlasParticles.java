/*
 * Adds an atlas cell to each particle of the base particle system: two floats, a column then a
 * row, kept in a ring of maxParticles slots. Every added particle writes its two floats into the
 * array and uploads just that slice to the ParticleBuffer. bind and unbind attach and detach that
 * buffer as the a_Location attribute of an AtlasProgram, next to the base attributes.
 */
package com.prirara.video.music.beat.rhythm.atlas;

import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.rhythm.particle.ParticleBuffer;
import com.prirara.video.music.beat.rhythm.particle.ParticleSystem;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

public class AtlasParticles extends ParticleSystem {
    private final Random random = new Random();
    private final float[] cells;
    private final ParticleBuffer buffer;
    private int index;

    public AtlasParticles(int maxParticles) {
        super(maxParticles);
        cells = new float[maxParticles * 2];
        buffer = new ParticleBuffer(cells);
    }

    @Override
    public void bind(GlProgram program) {
        super.bind(program);
        // Reads two floats per particle from offset 0 with an 8-byte stride, which is two 4-byte
        // floats. The program has to be an AtlasProgram, or the cast throws ClassCastException.
        buffer.setVertexAttribPointer(0,
                ((AtlasProgram) program).getLocation(),
                2, 8);
    }

    @Override
    public void unbind(GlProgram program) {
        super.unbind(program);
        buffer.disableVertexAttrib(
                ((AtlasProgram) program).getLocation());
    }

    public void addParticle(Vector3 position, int color, Velocity velocity, float creationTime, float totalSize, int rows, int cols) {
        super.addParticle(position, color, velocity, creationTime, totalSize);
        // The offset is taken before index advances. With a maximum of 1000, index 999 writes at
        // offset 1998 and index wraps to 0, so the next particle overwrites the oldest cell.
        final int cellOffset = index * 2;
        index++;
        if (index == maxParticleCount) {
            index = 0;
        }
        // Random texture atlas cell for this particle
        cells[cellOffset] = random.nextInt(cols);
        // x is a column in [0, cols) and y a row in [0, rows). nextInt throws
        // IllegalArgumentException if either count is zero or negative.
        cells[cellOffset + 1] = random.nextInt(rows);
        // Uploads only the two floats just written, starting at cellOffset.
        buffer.updateBuffer(cells, cellOffset, 2);
    }
}
