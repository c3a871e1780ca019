package com.prirara.video.music.beat.rhythm.view.sticker;

/**
 * Sticker with a source path and a listener. Subclasses read both fields directly.
 */
public class BaseSticker extends StickerRes {
    public String getPath() {
        return path;
    }

    public StickerRes.LocationType getListener() {
        return listener;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setListener(StickerRes.LocationType listener) {
        this.listener = listener;
    }

    protected String path;
    protected StickerRes.LocationType listener;
}
