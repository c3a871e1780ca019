package com.prirara.video.music.beat.utils;

/**
 * A particle's direction of travel, in scene units per second.
 */
public class Velocity {
    public final float x, y, z;

    public Velocity(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
