package com.prirara.video.music.beat.store.gif;

import androidx.annotation.Keep;

@Keep
public class MaterialDeleteMsg {
    public static final int MSG_STICKER = 17;
    public static final int MSG_GIF = 18;

    public int what;

    public MaterialDeleteMsg(int what) {
        this.what = what;
    }
}
