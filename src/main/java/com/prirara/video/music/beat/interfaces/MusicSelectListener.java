/*
 * Callback that receives any number of MusicEntity items in one call.
 */
package com.prirara.video.music.beat.interfaces;

import com.prirara.video.music.beat.bean.MusicEntity;

public interface MusicSelectListener {
    void onMusicsSelected(MusicEntity... items);
}
