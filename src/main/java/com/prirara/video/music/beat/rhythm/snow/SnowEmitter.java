package com.prirara.video.music.beat.rhythm.snow;

import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.rhythm.particle.ParticleBuffer;
import com.prirara.video.music.beat.rhythm.particle.ParticleSystem;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

/**
 * Adds a per-particle a_Location buffer of 2 floats, the atlas cell column and row, to the base
 * particle data.
 */
public class SnowEmitter extends ParticleSystem {

    private final ParticleBuffer vertexBuffer;
    private final float cells[];
    private final Random random = new Random();
    private int writeIndex;

    public SnowEmitter(int maxParticles) {
        super(maxParticles);
        cells = new float[maxParticles * 2];
        vertexBuffer = new ParticleBuffer(cells);
    }

    @Override
    public void addParticle(Vector3 position, int color, Velocity velocity, float startTime, float size) {
        super.addParticle(position, color, velocity, startTime, size);
        // The offset is taken before the increment. After maxParticles emits, writing wraps and
        // overwrites the oldest cells.
        final int cellOffset = writeIndex * 2;
        if (++writeIndex == maxParticleCount) {
            writeIndex = 0;
        }

        // random cell of the texture atlas for this particle
        cells[cellOffset + 0] = random.nextInt(4);
        cells[cellOffset + 1] = random.nextInt(4);
        // Only the 2 floats of this particle are uploaded.
        vertexBuffer.updateBuffer(cells, cellOffset, 2);
    }

    @Override
    public void bind(GlProgram program) {
        super.bind(program);
        int loc = ((SnowProgram) program).getLocationAttribute();
        // Stride 8 is 2 floats of 4 bytes each.
        vertexBuffer.setVertexAttribPointer(0, loc, 2, 8);
    }

    @Override
    public void unbind(GlProgram program) {
        super.unbind(program);
        int loc = ((SnowProgram) program).getLocationAttribute();
        vertexBuffer.disableVertexAttrib(loc);
    }
}
