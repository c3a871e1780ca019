package com.prirara.video.music.beat.bean;

import android.media.MediaPlayer;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the music library screen and its lists: the track being previewed, whether it plays,
 * the track to apply and the player of the preview.
 */
public class MusicViewModel extends ViewModel {
    private final MutableLiveData<MusicBean> musicBean = new MutableLiveData<>();
    private final MutableLiveData<Boolean> playing = new MutableLiveData<>();
    private final MutableLiveData<MusicBean> musicApply = new MutableLiveData<>();
    private final MutableLiveData<MediaPlayer> mediaPlayer = new MutableLiveData<>();

    public MutableLiveData<MusicBean> getMusicBean() {
        return musicBean;
    }

    public MutableLiveData<Boolean> getPlaying() {
        return playing;
    }

    public MutableLiveData<MusicBean> getMusicApply() {
        return musicApply;
    }

    public MutableLiveData<MediaPlayer> getMediaPlayer() {
        return mediaPlayer;
    }
}
