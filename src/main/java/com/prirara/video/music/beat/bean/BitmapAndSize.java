package com.prirara.video.music.beat.bean;

/**
 * Entry of the strip's thumbnail cache. size is its weight in the cache.
 */
public class BitmapAndSize {
    public int size;
}
