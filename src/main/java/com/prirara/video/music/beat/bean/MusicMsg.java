package com.prirara.video.music.beat.bean;

import com.prirara.video.music.beat.store.music.MusicEntity;

/**
 * Posted on the EventBus when a library track is applied: the track and the range of it to play,
 * in milliseconds.
 */
public class MusicMsg {
    public MusicEntity musicEntity;
    public int startMs;
    public int endMs;

    public MusicMsg(int startMs, int endMs, MusicEntity musicEntity) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.musicEntity = musicEntity;
    }
}
