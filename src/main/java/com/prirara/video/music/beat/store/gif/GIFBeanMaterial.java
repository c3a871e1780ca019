package com.prirara.video.music.beat.store.gif;

import androidx.annotation.Keep;

/**
 * The file part of a store GIF: its name (also its file name once downloaded), its icon address
 * and the address of the GIF itself.
 */
@Keep
public class GIFBeanMaterial {
    private String name;
    private String icon;
    private String image;

    public String getName() {
        return this.name;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getImage() {
        return this.image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
