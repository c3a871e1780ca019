package com.prirara.video.music.beat.rhythm.core;

/**
 * What BitmapLoader is asked for: the target size in pixels and the image path, read from the
 * assets when fromAssets is true and from a file otherwise.
 */
public class BitmapLoadParams {
    public final float width;
    public final float height;
    public final String path;
    public final boolean fromAssets;

    public BitmapLoadParams(float width, float height, String path, boolean fromAssets) {
        this.width = width;
        this.height = height;
        this.path = path;
        this.fromAssets = fromAssets;
    }
}
