/*
 * Sticker drawable with a type code, key and time range, defaulting to type 1 over 0 to 1.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

import org.nordavia.lib.sticker.drawable.BaseDrawable;

public class TimedSticker {
    public int type = 1;
    public int key = 0;
    public BaseDrawable source;
    public float startTime = 0;
    public float endTime = 1;
}
