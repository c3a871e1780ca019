package com.prirara.video.music.beat.store.gif;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.GridLayoutManager;

@Keep
public class NoScrollGLM extends GridLayoutManager {
    public NoScrollGLM(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NoScrollGLM(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public NoScrollGLM(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
