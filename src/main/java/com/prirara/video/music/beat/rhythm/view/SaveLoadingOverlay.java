/*
 * Shows a full-screen saving overlay with an animated GIF and a percentage label on top of a given
 * layout, and removes it again. show attaches the view once, and updateProgress writes text into
 * it. dismiss detaches the view and releases the GIF, after which show can attach a new one.
 */
package com.prirara.video.music.beat.rhythm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrarel.libmusicbeat.R;

import java.io.IOException;
import java.text.DecimalFormat;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SaveLoadingOverlay {
    private View loadingView;
    private TextView progressText;
    private GifDrawable gifDrawable;

    public void dismiss() {
        if (loadingView == null) {
            return;
        }
        if (loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        loadingView = null;
        if (gifDrawable != null) {
            gifDrawable.recycle();
            gifDrawable.setCallback(null);
            gifDrawable = null;
        }
    }

    public boolean isShowing() {
        return loadingView != null && loadingView.getParent() != null;
    }

    /**
     * show must have run first: before that, progressText is null, so the post call throws inside
     * the try and the error is only printed.
     */
    public void updateProgress(final float progress) {
        try {
            progressText.post(new Runnable() {
                @Override
                public void run() {
                    String result;
                    float percent = progress;
                    // The display caps at 95, so 99.3 shows as 95.00 %. 42.5 shows as 42.50 %, and
                    // 0.5 shows as .50 % because the pattern requires no integer digit; the
                    // decimal separator follows the default locale.
                    if (percent >= 95) {
                        percent = 95;
                    }
                    DecimalFormat decimalFormat = new DecimalFormat(".00");
                    result = decimalFormat.format(percent) + " %";
                    if (progressText != null) {
                        progressText.setText(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(Context context, ViewGroup rootLayout) {
        // A second call while an overlay exists does nothing, so only one overlay is attached at a
        // time.
        if (loadingView != null) {
            return;
        }

        if (context == null || rootLayout == null) {
            return;
        }

        loadingView = LayoutInflater.from(context).inflate(R.layout.ly_rhythm_save_loading, rootLayout, false);

        // The empty click listener makes the overlay consume taps, so views beneath it do not
        // receive them.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ignore click event..
            }
        });

        rootLayout.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        GifImageView loadingGif = loadingView.findViewById(R.id.save_loading_gif);
        progressText = loadingView.findViewById(R.id.save_progress);

        // If the GIF cannot be decoded, the error is printed and the overlay stays up without
        // animation.
        try {
            gifDrawable = new GifDrawable(context.getResources(), R.drawable.rhthm_gif_save_loading);
            loadingGif.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
