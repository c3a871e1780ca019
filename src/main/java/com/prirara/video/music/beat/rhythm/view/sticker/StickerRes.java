package com.prirara.video.music.beat.rhythm.view.sticker;

/**
 * A sticker picture offered by the sticker bar.
 */
public class StickerRes {
    /**
     * Where the picture's path points: into the app's assets, or to a file.
     */
    public enum LocationType {
        ASSERT,
        FILE
    }
}
