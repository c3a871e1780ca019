/*
 * Adds a name to BaseSticker; onChanged does nothing here.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

public class NamedSticker extends BaseSticker {
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public void onChanged(String key) {
    }
}
