/*
 * Gson type token for an ArrayList of strings, used when parsing the stored draft path list.
 */
package com.prirara.video.music.beat.activity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class DraftListTypeToken extends TypeToken<ArrayList<String>> {
    DraftListTypeToken(MainActivity activity) {
    }
}
