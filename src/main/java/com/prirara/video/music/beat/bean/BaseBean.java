package com.prirara.video.music.beat.bean;

import androidx.annotation.Keep;

/**
 * Common base of the store entries (music and GIF): a name and an icon, which subclasses take
 * from their material when they have one.
 */
@Keep
public class BaseBean {
    private String name;
    private String icon;

    public String getName() {
        return this.name;
    }

    public String getIconFileName() {
        return this.icon;
    }
}
