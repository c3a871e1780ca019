/*
 * Stores an atlas cell of two floats for each particle in the base particle system, in a ring of
 * maxParticles slots. Adding a particle fills its slot and uploads only that slice to the
 * ParticleBuffer. bind and unbind attach and detach the buffer as the a_Location attribute of a
 * SpriteProgram, after the base class handles its own attributes.
 */
package com.prirara.video.music.beat.rhythm.sprite;

import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.rhythm.particle.ParticleBuffer;
import com.prirara.video.music.beat.rhythm.particle.ParticleSystem;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

public class SpriteParticles extends ParticleSystem {
    private final Random random = new Random();
    private final float[] cells;
    private final ParticleBuffer buffer;
    private int index;

    public SpriteParticles(int maxParticles) {
        super(maxParticles);
        cells = new float[maxParticles * 2];
        buffer = new ParticleBuffer(cells);
    }

    @Override
    public void bind(GlProgram program) {
        super.bind(program);
        // Two floats per particle with an 8-byte stride from offset 0. A program that is not a
        // SpriteProgram makes the cast throw ClassCastException.
        buffer.setVertexAttribPointer(0,
                ((SpriteProgram) program).getLocation(),
                2, 8);
    }

    @Override
    public void unbind(GlProgram program) {
        super.unbind(program);
        buffer.disableVertexAttrib(
                ((SpriteProgram) program).getLocation());
    }

    public void addParticle(Vector3 position, int color, Velocity velocity, float creationTime, float totalSize, int rows, int cols) {
        super.addParticle(position, color, velocity, creationTime, totalSize);
        // The slot is chosen before index advances and index wraps at maxParticleCount. With 3
        // slots, the fourth particle writes at offset 0 again.
        final int cellOffset = index * 2;
        index++;
        if (index == maxParticleCount) {
            index = 0;
        }
        // Random texture atlas cell for this particle
        cells[cellOffset] = random.nextInt(rows);
        // x is drawn from [0, rows) and y from [0, cols). A zero or negative count makes nextInt
        // throw IllegalArgumentException.
        cells[cellOffset + 1] = random.nextInt(cols);
        // Sends just the two new floats to the buffer instead of the whole array.
        buffer.updateBuffer(cells, cellOffset, 2);
    }
}
