package com.prirara.video.music.beat.rhythm.particle;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A native-order direct copy of a float array that GL reads as a client-side vertex array.
 * Offsets and indices count floats.
 */
public class ParticleBuffer {
    private final FloatBuffer floatBuffer;

    public ParticleBuffer(float[] vertexData) {
        floatBuffer = ByteBuffer.allocateDirect(vertexData.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(vertexData);
        floatBuffer.position(0);
    }

    /**
     * Points the attribute at this buffer from dataOffset on, with the stride in bytes, and
     * enables it.
     */
    public void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride) {
        floatBuffer.position(dataOffset);
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride, floatBuffer);
        GLES20.glEnableVertexAttribArray(attributeLocation);
        floatBuffer.position(0);
    }

    public void disableVertexAttrib(int attributeLocation) {
        GLES20.glDisableVertexAttribArray(attributeLocation);
    }

    /**
     * Copies count floats of data, from start on, to the same place in this buffer.
     */
    public void updateBuffer(float[] data, int start, int count) {
        floatBuffer.position(start);
        floatBuffer.put(data, start, count);
        floatBuffer.position(0);
    }

    public float get(int index) {
        return floatBuffer.get(index);
    }

    public void put(float value, int index) {
        floatBuffer.put(index, value);
    }
}
