/*
 * A final static helper class with one method that takes a PreViewSeekBar seek listener.
 */
package com.prirara.video.music.beat.rhythm.view;

public final class PreViewSeekBarUtil {
    public static void clearSeekBarListener(PreViewSeekBar.SeekListener listener) {
    }
}
