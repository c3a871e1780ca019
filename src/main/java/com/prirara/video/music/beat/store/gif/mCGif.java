package com.prirara.video.music.beat.store.gif;

import androidx.annotation.Keep;

/**
 * Process-wide static state; any class may read or overwrite it unsynchronised.
 */
@Keep
public class mCGif {
    public static boolean IsAddGif = false;
    public static String mGifPath = "";
}
