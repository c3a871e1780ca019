package com.prirara.video.music.beat.rhythm.sparkle;

import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.rhythm.particle.ParticleBuffer;
import com.prirara.video.music.beat.rhythm.particle.ParticleSystem;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

/**
 * Adds a per-particle a_Location buffer of 2 floats holding the atlas cell of each particle.
 */
public class SparkleEmitter extends ParticleSystem {

    private final ParticleBuffer vertexBuffer;
    private final float cells[];
    private final Random random = new Random();
    private int writeIndex;

    public SparkleEmitter(int maxParticles) {
        super(maxParticles);
        cells = new float[maxParticles * 2];
        vertexBuffer = new ParticleBuffer(cells);
    }

    @Override
    public void addParticle(Vector3 position, int color, Velocity velocity, float startTime, float size) {
        super.addParticle(position, color, velocity, startTime, size);
        // The offset is taken before the increment. addParticle and emitWithRange share
        // writeIndex, so they fill one ring of maxParticleCount slots.
        final int cellOffset = writeIndex * 2;
        if (++writeIndex == maxParticleCount) {
            writeIndex = 0;
        }

        // addParticle always picks from a fixed 4x4 grid.
        cells[cellOffset + 0] = random.nextInt(4);
        cells[cellOffset + 1] = random.nextInt(4);
        vertexBuffer.updateBuffer(cells, cellOffset, 2);
    }

    @Override
    public void bind(GlProgram program) {
        super.bind(program);
        int loc = ((SparkleProgram) program).getLocationAttribute();
        // Stride 8 is 2 floats of 4 bytes each.
        vertexBuffer.setVertexAttribPointer(0, loc, 2, 8);
    }

    @Override
    public void unbind(GlProgram program) {
        super.unbind(program);
        int loc = ((SparkleProgram) program).getLocationAttribute();
        vertexBuffer.disableVertexAttrib(loc);
    }

    /**
     * Same as addParticle, but the atlas cell is picked from a cols x rows grid.
     */
    public void emitWithRange(Vector3 position, int color, Velocity velocity, float startTime, float size, int cols, int rows) {
        super.addParticle(position, color, velocity, startTime, size);
        final int cellOffset = writeIndex * 2;
        if (++writeIndex == maxParticleCount) {
            writeIndex = 0;
        }

        // Random.nextInt throws for a bound of zero or less, so both counts are raised to at least
        // 1.
        if (cols <= 0) {
            cols = 1;
        }
        if (rows <= 0) {
            rows = 1;
        }
        // random cell of the cols x rows texture atlas
        cells[cellOffset + 0] = random.nextInt(cols);
        cells[cellOffset + 1] = random.nextInt(rows);
        vertexBuffer.updateBuffer(cells, cellOffset, 2);
    }
}
