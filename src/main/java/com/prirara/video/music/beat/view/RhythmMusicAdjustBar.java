package com.prirara.video.music.beat.view;

import android.content.Context;

import com.prirara.video.music.beat.rhythm.core.RhythmPresenter;

/**
 * The music range panel: two handles over the track pick the part that plays. The range is at
 * most RhythmPresenter.maxDuration long and is reported in milliseconds when a handle is let go.
 */
public class RhythmMusicAdjustBar extends NormalOpBar implements MusicClipView.OnRangeChangeListener {
    private MusicClipView clipView;
    private MusicAdjustListener listener;
    /**
     * Track length in milliseconds.
     */
    private int musicDuration;

    public interface MusicAdjustListener {
        void onMusicAdjusted(int start, int end);
    }

    public RhythmMusicAdjustBar(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        clipView = new MusicClipView(context, null);
        clipView.setListener(this);
        addContent(clipView);
    }

    @Override
    protected String getTitle() {
        return "Music";
    }

    @Override
    protected void onBack() {
        dismiss();
    }

    @Override
    protected void onConfirm() {
        dismiss();
    }

    /**
     * The track length in seconds, as music entries give it.
     */
    public void setMusicDuration(int seconds) {
        musicDuration = seconds * 1000;
    }

    /**
     * Places the handles at start and end (milliseconds) of the track set by setMusicDuration.
     */
    public void setRange(int start, int end) {
        float duration = musicDuration;
        clipView.setRange(start / duration, end / duration, RhythmPresenter.maxDuration / duration);
    }

    public void setMusicAdjust(MusicAdjustListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRangeChanged(float minRatio, float maxRatio, boolean isFinal) {
        if (!isFinal || listener == null) {
            return;
        }
        int start = (int) (musicDuration * minRatio);
        int end = Math.min((int) (musicDuration * maxRatio), start + RhythmPresenter.maxDuration);
        listener.onMusicAdjusted(start, end);
    }
}
