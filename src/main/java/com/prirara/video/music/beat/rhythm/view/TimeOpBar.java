/*
 * Presents a slider for the per-page duration in steps of 3000, starting from the presenter's
 * current page duration. Moving the slider only updates the local value; the listener hears the
 * value once, when the user lifts their finger.
 */
package com.prirara.video.music.beat.rhythm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.rhythm.core.RhythmPresenter;
import com.prirara.video.music.beat.view.NormalOpBar;

public class TimeOpBar extends NormalOpBar {
    public TimeOpBar(Context context) {
        super(context);
    }

    public TimeOpBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeOpBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBack() {
        dismiss();
    }

    @Override
    protected void onConfirm() {
        dismiss();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        View view = LayoutInflater.from(context).inflate(R.layout.plus_view_bar_time_mv, null);
        SeekBar seekBar = view.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 maps to 3000, 1 to 6000 and 2 to 9000, so the value is always a
                // positive multiple of 3000.
                duration = (progress + 1) * 3000;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onDurationChanged(duration);
                }
            }
        });

        // This is the inverse of the mapping above, using integer division: a page duration of
        // 9000 gives progress 2, and 10000 also gives 2, which reads back as 9000. The SeekBar
        // clamps values outside its range.
        seekBar.setProgress(RhythmPresenter.pageDuration / 3000 - 1);
        addContent(view);
    }

    @Override
    protected String getTitle() {
        return "Time";
    }

    public interface DurationListener {
        void onDurationChanged(int duration);
    }

    private TimeOpBar.DurationListener listener;

    public void setListener(TimeOpBar.DurationListener listener) {
        this.listener = listener;
    }

    //单页时长
    private int duration = 3000;

}
