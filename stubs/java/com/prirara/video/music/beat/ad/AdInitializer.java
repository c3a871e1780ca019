package com.prirara.video.music.beat.ad;

import android.app.Activity;

/**
 * Stand-in for the ad service's start-up: no ad SDK is linked into this build, so there is
 * nothing to initialise.
 */
public class AdInitializer {

    public static void init(Activity activity) {
    }
}
