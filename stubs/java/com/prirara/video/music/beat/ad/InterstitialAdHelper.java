package com.prirara.video.music.beat.ad;

import android.app.Activity;

/**
 * Stand-in for the ad service's interstitial: no ad SDK is linked into this build, so no ad is
 * ever loaded and show reports that none was shown, letting callers go on as without an ad.
 */
public class InterstitialAdHelper {

    public InterstitialAdHelper(boolean home, boolean exit) {
    }

    /**
     * Returns true only when an ad was shown; without an ad service it never is.
     */
    public boolean show(Activity activity) {
        return false;
    }
}
