/*
 * Adds a texture cell (row, column) for each particle to the base particle store, kept in a
 * parallel two-float array and uploaded through a ParticleBuffer to SparkProgram's a_Location
 * attribute. emit fills the base particle and a random cell in the same round-robin slot. bind and
 * unbind attach and detach that attribute around each render.
 */
package com.prirara.video.music.beat.rhythm.spark;

import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.rhythm.particle.ParticleBuffer;
import com.prirara.video.music.beat.rhythm.particle.ParticleSystem;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

public class SparkParticleSystem extends ParticleSystem {

    private final Random random = new Random();
    private final float[] cells;
    private int writeIndex;
    private final ParticleBuffer buffer;

    public SparkParticleSystem(int maxParticleCount) {
        super(maxParticleCount);
        cells = new float[(maxParticleCount * 2)];
        buffer = new ParticleBuffer(cells);
    }

    @Override
    public void bind(GlProgram program) {
        super.bind(program);

        SparkProgram sparkProgram = (SparkProgram) program;

        // Offset 0, two floats per vertex, stride 8 bytes.
        buffer.setVertexAttribPointer(0, sparkProgram.getLocationAttrib(), 2, 2 * 4);
    }

    @Override
    public void unbind(GlProgram program) {
        super.unbind(program);
        SparkProgram sparkProgram = (SparkProgram) program;
        buffer.disableVertexAttrib(sparkProgram.getLocationAttrib());

    }

    public void emit(Vector3 position,
                     int color, Velocity velocity, float startTime,
                     float pointSize, int rows, int cols) {
        super.addParticle(position, color, velocity, startTime, pointSize);
        final int cellOffset = writeIndex * 2;

        // writeIndex wraps at maxParticleCount, so the oldest cell is overwritten first.
        if (++writeIndex == maxParticleCount) {
            writeIndex = 0;
        }

        // rows and cols must be at least 1, because Random.nextInt throws IllegalArgumentException
        // on a bound of zero or less. rows 4 gives a row in 0..3.
        cells[cellOffset] = random.nextInt(rows);
        cells[cellOffset + 1] = random.nextInt(cols);
        // Only the two floats just written are pushed to the buffer.
        buffer.updateBuffer(cells, cellOffset, 2);
    }

}
