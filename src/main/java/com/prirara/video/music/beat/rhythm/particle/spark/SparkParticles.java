package com.prirara.video.music.beat.rhythm.particle.spark;

import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.rhythm.particle.ParticleBuffer;
import com.prirara.video.music.beat.rhythm.particle.ParticleSystem;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

/**
 * Adds a per-particle tile index, as a row and column pair, to the base particle data. Positions
 * are advanced on the CPU each frame.
 */
public class SparkParticles extends ParticleSystem {
    private final float[] data;
    private final ParticleBuffer buffer;
    private int cursor;
    private final Random random = new Random();

    public SparkParticles(int maxParticleCount) {
        super(maxParticleCount);
        // Two floats per particle, matching the 8-byte stride used in bind.
        this.data = new float[maxParticleCount * 2];
        this.buffer = new ParticleBuffer(this.data);
    }

    @Override
    public void bind(GlProgram renderer) {
        super.bind(renderer);
        SparkRenderer particleRenderer = (SparkRenderer) renderer;
        this.buffer.setVertexAttribPointer(0, particleRenderer.getLocationAttrib(), 2, 8);
    }

    @Override
    public void unbind(GlProgram renderer) {
        super.unbind(renderer);
        SparkRenderer particleRenderer = (SparkRenderer) renderer;
        this.buffer.disableVertexAttrib(particleRenderer.getLocationAttrib());
    }

    @Override
    public void update(float timeScale, float elapsedTime) {
        float size, shrinkRate = 1.6f, coeff;
        // Walks every slot up to maxParticleCount, not just spawned ones.
        for (int p = 0; p < this.maxParticleCount; p++) {
            // Each particle uses 11 floats. Position is at 0–2, velocity at 6–8 and the
            // point size at 10.
            int start = p * 11;
            float newX = 0, newY = 0;

            for (int i = 0; i < 3; i++) {
                int posID = start + i;
                coeff = particleData.get(posID + 6) * elapsedTime * timeScale;
                float np;
                np = particleData.get(posID) + coeff;
                if (i == 0) newX = np;
                if (i == 1) newY = np;
                particleData.put(np, posID);
            }
            size = particleData.get(start + 6 + 3 + 1);
            // The point size drops by 1.6 per scaled second. For example, 0.5 s at timeScale 1
            // removes 0.8.
            coeff = shrinkRate * elapsedTime * timeScale;
            size = size - coeff;
            particleData.put(size, start + 6 + 3 + 1);
            float velX = particleData.get(start + 6), velY = particleData.get(start + 6 + 1);
            // Particles already below zero skip the centre check.
            if (size < 0) continue;
            // Once the particle has moved past the centre in its direction of travel, zero its point size
            if (velX > 0 && velY < 0 && newX > 0 && newY < 0 || velX < 0 && velY < 0 && newX < 0 && newY < 0 || velX > 0 && velY > 0 && newX > 0 && newY > 0 || velX < 0 && velY > 0 && newX < 0 && newY > 0) {
                particleData.put(0, start + 6 + 3 + 1);
            }
        }
    }

    /**
     * Tile slots are a ring. After maxParticleCount spawns, the oldest entry is overwritten. rows
     * and cols must be positive, because nextInt throws otherwise.
     */
    public void spawn(Vector3 position, int color, Velocity velocity, float startTime, float size, int rows, int cols) {
        super.addParticle(position, color, velocity, startTime, size);
        int offset = this.cursor * 2;
        this.cursor += 1;
        if (this.cursor == this.maxParticleCount) {
            this.cursor = 0;
        }
        this.data[offset] = random.nextInt(rows);
        this.data[offset + 1] = random.nextInt(cols);
        this.buffer.updateBuffer(this.data, offset, 2);
    }
}
