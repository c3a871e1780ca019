package com.prirara.video.music.beat.rhythm.view.sticker;

/**
 * A sticker folder change: types 17 and 19 add the folder at path, any other type removes it.
 */
public class MaterialEvent {
    public String path;
    public int type;

    public MaterialEvent(String path, int type) {
        this.path = path;
        this.type = type;
    }
}
