/*
 * Event message that carries a single GIF file path.
 */
package com.prirara.video.music.beat.store.gif;

import androidx.annotation.Keep;

@Keep
public class GIFMsg {
    public String path;

    public GIFMsg(String path) {
        this.path = path;
    }
}
