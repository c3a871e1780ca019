/*
 * Inflates a title bar into itself and forwards its cancel and confirm taps to one listener. Taps
 * that come before setListener is called, or after it is set to null, are ignored.
 */
package com.prirara.video.music.beat.rhythm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrarel.libmusicbeat.R;

public class TitleBarView extends FrameLayout {
    private TitleBarListener listener;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_bar_view, this, true);
        findViewById(R.id.title_bar_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        findViewById(R.id.title_bar_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public void setListener(TitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the title view again on each call, so it works at any time after the bar has been
     * constructed.
     */
    public void setTitleName(String title) {
        TextView text = findViewById(R.id.title_bar_name);
        text.setText(title);
    }

    public interface TitleBarListener {
        void onCancel();

        void onConfirm();
    }
}
