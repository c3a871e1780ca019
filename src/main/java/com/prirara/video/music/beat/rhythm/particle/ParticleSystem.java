/*
 * Keeps particle records in a float array and a mirrored direct buffer. addParticle writes both,
 * while update and the draw path use only the buffer. A frame goes like this: addParticle as
 * needed, update to advance positions, bind to point each program attribute at its interleaved
 * offset, render to draw the points, and unbind to disable the attributes. Positions moved by
 * update live only in the buffer, and a slot rewritten by addParticle replaces its whole record
 * there.
 */
package com.prirara.video.music.beat.rhythm.particle;

import android.graphics.Color;
import android.opengl.GLES20;

import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

/**
 * A ring of maxParticleCount particles of 11 floats each: position (0-2), colour in 0..1 (3-5),
 * direction (6-8), start time (9) and point size (10). The shaders draw positions as they are, so
 * update moves them on the CPU.
 */
public class ParticleSystem {
    private static final int POSITION_COMPONENT_COUNT = 3;
    private static final int COLOR_COMPONENT_COUNT = 3;
    private static final int VECTOR_COMPONENT_COUNT = 3;
    private static final int PARTICLE_START_TIME_COMPONENT_COUNT = 1;
    private static final int POINT_SIZE_COMPONENT_COUNT = 1;
    private static final int TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT + COLOR_COMPONENT_COUNT
            + VECTOR_COMPONENT_COUNT + PARTICLE_START_TIME_COMPONENT_COUNT + POINT_SIZE_COMPONENT_COUNT;
    /**
     * 11 floats × 4 bytes gives 44 bytes between the same attribute of two consecutive particles.
     */
    private static final int STRIDE = TOTAL_COMPONENT_COUNT * 4;

    /**
     * Staging copy holding values as last written by addParticle, not positions after update.
     */
    private final float[] particles;
    protected final ParticleBuffer particleData;
    protected final int maxParticleCount;
    /**
     * Grows by one per add until it reaches maxParticleCount, then stays there; render draws this
     * many points from slot 0.
     */
    protected int currentParticleCount;
    /**
     * Slot for the next write, wrapping to 0 after maxParticleCount - 1.
     */
    private int nextParticle;

    public ParticleSystem(int maxParticleCount) {
        particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
        particleData = new ParticleBuffer(particles);
        this.maxParticleCount = maxParticleCount;
    }

    /**
     * Writes the next slot, overwriting the oldest particle once the ring is full.
     */
    public void addParticle(Vector3 position, int color, Velocity direction, float particleStartTime, float pointSize) {
        // Slot 3, for example, starts at float 33.
        final int particleOffset = nextParticle * TOTAL_COMPONENT_COUNT;
        int currentOffset = particleOffset;
        nextParticle++;
        if (currentParticleCount < maxParticleCount) {
            currentParticleCount++;
        }
        // With 500 slots, the write after slot 499 goes to slot 0, overwriting the oldest
        // particle.
        if (nextParticle == maxParticleCount) {
            nextParticle = 0;
        }

        particles[currentOffset++] = position.x;
        particles[currentOffset++] = position.y;
        particles[currentOffset++] = position.z;
        // Channels are scaled from 0..255 to 0..1; the colour's alpha is not stored.
        particles[currentOffset++] = Color.red(color) / 255f;
        particles[currentOffset++] = Color.green(color) / 255f;
        particles[currentOffset++] = Color.blue(color) / 255f;
        particles[currentOffset++] = direction.x;
        particles[currentOffset++] = direction.y;
        particles[currentOffset++] = direction.z;
        particles[currentOffset++] = particleStartTime;
        particles[currentOffset] = pointSize;

        // Only this particle's 11 floats are copied, at the same offset, so every other slot keeps
        // its moved position in the buffer.
        particleData.updateBuffer(particles, particleOffset, TOTAL_COMPONENT_COUNT);
    }

    /**
     * Moves every live particle by its direction times elapsedTime times speed.
     */
    public void update(float speed, float elapsedTime) {
        // Slots fill in order and are never emptied, so slots 0 to currentParticleCount - 1 are
        // all live.
        for (int i = 0; i < currentParticleCount; i++) {
            final int offset = i * TOTAL_COMPONENT_COUNT;
            for (int j = 0; j < POSITION_COMPONENT_COUNT; j++) {
                // The direction starts 6 floats into the record. For example, y = 2.2 with
                // direction y = -0.25, elapsedTime 0.016 and speed 2 becomes 2.2 - 0.008 = 2.192.
                particleData.put(particleData.get(offset + j) + particleData.get(offset + 6 + j) * elapsedTime * speed, offset + j);
            }
        }
    }

    public void bind(GlProgram program) {
        // Offsets count floats: position at 0, colour at 3, direction at 6, start time at 9, size
        // at 10.
        int dataOffset = 0;
        particleData.setVertexAttribPointer(dataOffset, program.aPositionLocation, POSITION_COMPONENT_COUNT, STRIDE);
        dataOffset += POSITION_COMPONENT_COUNT;
        particleData.setVertexAttribPointer(dataOffset, program.aColorLocation, COLOR_COMPONENT_COUNT, STRIDE);
        dataOffset += COLOR_COMPONENT_COUNT;
        particleData.setVertexAttribPointer(dataOffset, program.aDirectionVectorLocation, VECTOR_COMPONENT_COUNT, STRIDE);
        dataOffset += VECTOR_COMPONENT_COUNT;
        particleData.setVertexAttribPointer(dataOffset, program.aParticleStartTimeLocation, PARTICLE_START_TIME_COMPONENT_COUNT, STRIDE);
        dataOffset += PARTICLE_START_TIME_COMPONENT_COUNT;
        particleData.setVertexAttribPointer(dataOffset, program.aPointSizeLocation, POINT_SIZE_COMPONENT_COUNT, STRIDE);
    }

    public void unbind(GlProgram program) {
        particleData.disableVertexAttrib(program.aPositionLocation);
        particleData.disableVertexAttrib(program.aColorLocation);
        particleData.disableVertexAttrib(program.aDirectionVectorLocation);
        particleData.disableVertexAttrib(program.aParticleStartTimeLocation);
        particleData.disableVertexAttrib(program.aPointSizeLocation);
    }

    public void render() {
        // Needs bind beforehand and the program in use; it draws from the first slot.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, currentParticleCount);
    }
}
