/*
 * Formats milliseconds as minutes:seconds.tenths without zero padding; for example, 65430 gives
 * 1:5.4.
 */
package com.prirara.video.music.beat.utils;

public class TimeFormatter {

    public static String formatDuration(long millis) {
        return millis / 60000L + ":" + millis % 60000L / 1000L + "." + millis % 1000L / 100L;
    }
}
