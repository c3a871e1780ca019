package com.prirara.video.music.beat.bean;

import com.prirara.video.music.beat.store.music.MusicEntity;

/**
 * Posted on the EventBus when a library track is applied: the track and the range of it to play,
 * in milliseconds.
 */
public class MusicMsg {
    public MusicEntity musicEntity;
    public int starMs;
    public int endMs;

    public MusicMsg(int starMs, int endMs, MusicEntity musicEntity) {
        this.starMs = starMs;
        this.endMs = endMs;
        this.musicEntity = musicEntity;
    }
}
