/*
 * Keeps a second ring of two floats per particle, an atlas column and row picked at random, beside
 * the base records. addParticle writes both rings together, and bind and unbind handle the extra
 * attribute along with the base ones. Those two methods cast their argument, so they must be given
 * a PetalProgram.
 */
package com.prirara.video.music.beat.rhythm.petal;

import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.rhythm.particle.ParticleBuffer;
import com.prirara.video.music.beat.rhythm.particle.ParticleSystem;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

/**
 * Adds a per-particle atlas cell (column, row) in its own buffer beside the base particle data.
 */
public class PetalParticles extends ParticleSystem {
    private final Random random = new Random();
    private final float[] cells;
    private final ParticleBuffer buffer;
    /**
     * Advances in step with the base ring's next slot, so cell i belongs to particle i as long as
     * particles are added only through the overload here.
     */
    private int index;

    public PetalParticles(int maxParticles) {
        super(maxParticles);
        cells = new float[maxParticles * 2];
        buffer = new ParticleBuffer(cells);
    }

    @Override
    public void bind(GlProgram program) {
        super.bind(program);
        // Two floats per particle with an 8-byte stride, read from the start of the cell buffer.
        buffer.setVertexAttribPointer(0, ((PetalProgram) program).getLocationAttrib(), 2, 8);
    }

    @Override
    public void unbind(GlProgram program) {
        super.unbind(program);
        buffer.disableVertexAttrib(((PetalProgram) program).getLocationAttrib());
    }

    public void addParticle(Vector3 position, int color, Velocity velocity, float startTime, float size, int rows, int cols) {
        super.addParticle(position, color, velocity, startTime, size);
        final int offset = index * 2;
        index++;
        if (index == maxParticleCount) {
            index = 0;
        }
        // Math.max keeps nextInt's bound positive: 4 columns give a column from 0 to 3, and 0
        // columns give 0.
        cells[offset] = random.nextInt(Math.max(cols, 1));
        cells[offset + 1] = random.nextInt(Math.max(rows, 1));
        buffer.updateBuffer(cells, offset, 2);
    }
}
