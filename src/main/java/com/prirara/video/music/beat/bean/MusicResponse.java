package com.prirara.video.music.beat.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The music library's group list, as the server sends it.
 */
@Keep
public class MusicResponse {
    private List<MusicGroupBean> data;

    public List<MusicGroupBean> getData() {
        return this.data;
    }
}
