package com.prirara.video.music.beat.rhythm.view.sticker;

/**
 * Sticker with a source path and a location type. Subclasses read both fields directly.
 */
public class BaseSticker extends StickerRes {
    public String getPath() {
        return path;
    }

    public StickerRes.LocationType getLocationType() {
        return locationType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLocationType(StickerRes.LocationType locationType) {
        this.locationType = locationType;
    }

    protected String path;
    protected StickerRes.LocationType locationType;
}
