/*
 * Extends ParticleSystem for the rain effect with a second vertex buffer that holds a random tile
 * row and column per particle, bound to the renderer's a_Location attribute. spawn writes both the
 * base particle and its tile pair, and bind and unbind attach and detach that extra buffer around
 * render. moveParticles advances positions on the CPU and can hand the positions and colours of
 * visible drops to a listener.
 */
package com.prirara.video.music.beat.rhythm.particle.rain;

import android.graphics.Color;

import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.rhythm.particle.ParticleBuffer;
import com.prirara.video.music.beat.rhythm.particle.ParticleSystem;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RainParticles extends ParticleSystem {
    private final float[] data;
    private final ParticleBuffer buffer;
    private int cursor;
    private final Random random = new Random();

    public RainParticles(int maxParticleCount) {
        super(maxParticleCount);
        // Holds two floats per particle slot, matching the 8-byte stride used in bind.
        this.data = new float[maxParticleCount * 2];
        this.buffer = new ParticleBuffer(this.data);
    }

    @Override
    public void bind(GlProgram renderer) {
        super.bind(renderer);
        // Because of the cast, bind and unbind work only with a RainRenderer; any other GlProgram
        // throws ClassCastException.
        RainRenderer particleRenderer = (RainRenderer) renderer;
        this.buffer.setVertexAttribPointer(0, particleRenderer.getLocationAttrib(), 2, 8);
    }

    @Override
    public void unbind(GlProgram renderer) {
        super.unbind(renderer);
        RainRenderer particleRenderer = (RainRenderer) renderer;
        this.buffer.disableVertexAttrib(particleRenderer.getLocationAttrib());
    }

    public void spawn(Vector3 position, int color, Velocity velocity, float startTime, float pointSize, int rows, int cols) {
        super.addParticle(position, color, velocity, startTime, pointSize);
        // cursor wraps to 0 after maxParticleCount spawns, so the tile pair of the oldest slot is
        // overwritten and only those two floats are re-uploaded.
        int offset = this.cursor * 2;
        this.cursor += 1;
        if (this.cursor == this.maxParticleCount) {
            this.cursor = 0;
        }
        // Non-positive rows or cols are raised to 1, so nextInt does not throw and the tile index
        // becomes 0.
        if (rows <= 0) rows = 1;
        if (cols <= 0) cols = 1;
        this.data[offset] = random.nextInt(rows);
        this.data[offset + 1] = random.nextInt(cols);
        this.buffer.updateBuffer(this.data, offset, 2);
    }

    public void moveParticles(float timeScale, float elapsedTime, boolean collectPositions, ParticleRenderer.ParticleListener particleListener) {
        float coeff;
        List<Float> vertices = null;
        if (collectPositions && particleListener != null) {
            vertices = new ArrayList<>();
        }
        for (int p = 0; p < this.currentParticleCount; p++) {
            // Each particle occupies 11 floats, and each velocity component sits 6 floats past its
            // position component. For example, a y velocity of 0.15 over 0.016 s at timeScale 8
            // moves y by about 0.019.
            int start = p * 11;
            float newX = 0;
            boolean reported = false;
            for (int i = 0; i < 3; i++) {
                int posID = start + i;
                coeff = particleData.get(posID + 6) * elapsedTime * timeScale;
                float np;
                np = particleData.get(posID) + coeff;
                if (i == 0) newX = np;
                if (i == 1) {
                    // Report x, y of drops that are inside the visible area
                    if (vertices != null && np <= 1) {
                        vertices.add(newX);
                        vertices.add(np - 0.01f);
                        reported = true;
                    }
                }
                particleData.put(np, posID);
            }
            if (vertices != null && reported) {
                // A reported drop adds a third float: the colour floats at offsets 3 to 5, scaled
                // to 0–255 and packed as an opaque ARGB int. The list therefore holds x, y, colour
                // triples.
                int colorOffset = start + 3;
                vertices.add((float) Color.argb(255, (int) (255f * particleData.get(colorOffset + 0)), (int) (255f * particleData.get(colorOffset + 1)), (int) (255f * particleData.get(colorOffset + 2))));
            }
        }
        // While collecting, the listener is called on every frame, even when the list is empty.
        if (vertices != null) particleListener.onFloatsReady(vertices);
    }
}
