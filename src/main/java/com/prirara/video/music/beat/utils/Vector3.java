package com.prirara.video.music.beat.utils;

/**
 * A point in the particle scene.
 */
public class Vector3 {
    public final float x, y, z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
