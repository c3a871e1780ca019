/*
 * Stand-in for the native ad view that covers a locked item in the sticker store: no ad SDK, no
 * ad; a plain lock panel that lets the store's lock path run.
 */
package com.prirara.video.music.beat.lockad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenrarel.libmusicbeat.R;

import org.nordavia.lib.res.ResItem;

/**
 * A lock panel over the activity that fills with the progress it is given. It reports
 * onProgressDone when the progress reaches 100 and onClosed when the user closes it; once closed
 * it ignores progress.
 */
public class LockAdNativeView {

    public interface LockAdNativeItemListener {
        void onProgressDone();

        void onClosed();
    }

    private final Activity activity;
    private final boolean isLock;
    private View panel;
    private ImageView lockImage;
    private ProgressBar progressBar;
    private LockAdNativeItemListener listener;

    /**
     * With isLock false there is no lock to show, and the panel never appears.
     */
    public LockAdNativeView(Activity activity, boolean isLock) {
        this.activity = activity;
        this.isLock = isLock;
    }

    /**
     * Adds the hidden panel over the activity's content.
     */
    public void init() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        panel = LayoutInflater.from(activity).inflate(R.layout.view_lock_ad_native, content, false);
        panel.setVisibility(View.GONE);
        lockImage = panel.findViewById(R.id.img_lock);
        progressBar = panel.findViewById(R.id.download_progress);
        panel.findViewById(R.id.close).setOnClickListener(v -> {
            panel.setVisibility(View.GONE);
            if (listener != null) {
                listener.onClosed();
            }
        });
        content.addView(panel);
    }

    public void setOnLockAdNativeItemListener(LockAdNativeItemListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the panel for the item, empty; an icon, when given, stands in for the lock picture,
     * and hideClose leaves the panel without its close button.
     */
    public void showLock(ResItem item, Bitmap icon, boolean hideClose) {
        if (!isLock || panel == null) {
            return;
        }
        if (icon != null) {
            lockImage.setImageBitmap(icon);
        } else {
            lockImage.setImageResource(R.drawable.stores_lock);
        }
        panel.findViewById(R.id.close).setVisibility(hideClose ? View.GONE : View.VISIBLE);
        progressBar.setProgress(0);
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the shown panel; at 100 it hides and reports onProgressDone.
     */
    public void setProgress(int progress) {
        if (panel == null || panel.getVisibility() != View.VISIBLE) {
            return;
        }
        progressBar.setProgress(progress);
        if (progress >= 100) {
            panel.setVisibility(View.GONE);
            if (listener != null) {
                listener.onProgressDone();
            }
        }
    }
}
