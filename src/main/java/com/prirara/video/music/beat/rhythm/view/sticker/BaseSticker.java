package com.prirara.video.music.beat.rhythm.view.sticker;

/**
 * Sticker with a source path and a listener. Subclasses read both fields directly.
 */
public class BaseSticker extends Sticker {
    public String getPath() {
        return path;
    }

    public Sticker.Listener getListener() {
        return listener;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected String path;
    protected Sticker.Listener listener;
}
