/*
 * Static, process-wide flag and path recording a picked GIF; initially not picked.
 */
package com.prirara.video.music.beat.store.gif;

import androidx.annotation.Keep;

@Keep
public class PickedGif {
    public static boolean picked = false;
    public static String path = "";
}
