/*
 * Extends the base particle store with a texture cell (row, column) for each particle, kept in a
 * parallel float array and uploaded through a ParticleBuffer to RainProgram's a_Location
 * attribute. emit writes the base particle and a random cell into the same slot. bind and unbind
 * attach and detach that extra attribute around render. updateParticles moves every particle on
 * the CPU and can report on-screen positions to a listener.
 */
package com.prirara.video.music.beat.rhythm.rain;

import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.rhythm.particle.ParticleBuffer;
import com.prirara.video.music.beat.rhythm.particle.ParticleSystem;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RainParticleSystem extends ParticleSystem {

    private final Random random = new Random();
    private final float[] cells;
    private int writeIndex;
    private final ParticleBuffer buffer;

    public RainParticleSystem(int maxParticleCount) {
        super(maxParticleCount);
        // Two floats per slot: row index, then column index.
        cells = new float[(maxParticleCount * 2)];
        buffer = new ParticleBuffer(cells);
    }

    @Override
    public void bind(GlProgram program) {
        super.bind(program);

        RainProgram rainProgram = (RainProgram) program;

        // Buffer offset 0, two floats per vertex, stride 8 bytes.
        buffer.setVertexAttribPointer(0, rainProgram.getLocationAttrib(), 2, 2 * 4);
    }

    @Override
    public void unbind(GlProgram program) {
        super.unbind(program);
        RainProgram rainProgram = (RainProgram) program;
        buffer.disableVertexAttrib(rainProgram.getLocationAttrib());

    }

    public void emit(Vector3 position,
                     int color, Velocity velocity, float startTime,
                     float pointSize, int rows, int cols) {
        super.addParticle(position, color, velocity, startTime, pointSize);
        // Cell slots are reused round-robin. With 200 slots, the 201st emit writes at offset 0
        // again.
        final int cellOffset = writeIndex * 2;

        if (++writeIndex == maxParticleCount) {
            writeIndex = 0;
        }

        // Non-positive grid sizes become 1, because Random.nextInt throws on a bound below 1. With
        // a bound of 1 the cell is always 0.
        if (rows <= 0) rows = 1;
        if (cols <= 0) cols = 1;
        cells[cellOffset] = random.nextInt(rows);
        cells[cellOffset + 1] = random.nextInt(cols);
        // Only the two floats just written are pushed to the buffer.
        buffer.updateBuffer(cells, cellOffset, 2);
    }

    public void updateParticles(float scaleSpeed,
                                float interval,
                                boolean report,
                                ParticleRenderer.ParticleListener listener) {
        List<Float> points = report && listener != null ? new ArrayList<Float>() : null;

        for (int i = 0; i < currentParticleCount; i++) {
            // 11 floats per particle: position at offset 0, its motion at offset 6
            final int startPosition = i * 11;
            boolean reported = false;
            float x = 0;
            for (int j = 0; j < 3; j++) {
                final int currentPosition = startPosition + j;
                // Each axis advances by motion × interval × speed. For example, y 0.9 with motion
                // −0.3 over 0.5 s at speed 2 gives 0.9 − 0.3 = 0.6.
                float newPosition = (particleData.get(currentPosition) + (particleData.get(currentPosition + 6) * interval * scaleSpeed));
                if (j == 0) x = newPosition;
                if (j == 1 && points != null) {
                    // Only particles whose new y is at or below 1 are reported, as x and then y
                    // lowered by 0.01.
                    if (newPosition <= 1) {
                        points.add(x);
                        points.add(newPosition - 0.01f);
                        reported = true;
                    }
                }
                particleData.put(newPosition, currentPosition);
            }
            if (points != null && reported) {
                // A third float, read at record offset 10 after the update, completes each
                // reported particle. The listener therefore gets a flat list of three floats per
                // particle.
                points.add(particleData.get(startPosition + 3 + 3 + 3 + 1));
            }
        }
        // Whenever reporting is on, the list is delivered even if empty.
        if (points != null) listener.onFloatsReady(points);
    }
}
