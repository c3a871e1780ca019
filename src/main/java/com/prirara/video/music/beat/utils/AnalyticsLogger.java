/*
 * Sends one key-value analytics event to Flurry as a single-entry parameter map under a tag, and
 * skips the call when the required strings are empty.
 */
package com.prirara.video.music.beat.utils;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsLogger {
    /**
     * Returns without logging if any of the three strings is empty. The context is not used, and
     * any exception from Flurry is caught and printed.
     */
    public static void logEvent(Context context, String tag, String event, String param) {
        try {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(event) || TextUtils.isEmpty(param)) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put(event, param);
            FlurryAgent.logEvent(tag, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike logEvent, exceptions thrown by Flurry are not caught here and reach the caller.
     */
    public static void logEventWithoutContext(String tag, String event, String param) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(param) || TextUtils.isEmpty(tag)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(event, param);
        FlurryAgent.logEvent(tag, params);
    }

}
