/*
 * A RecyclerView that is also its own LifecycleOwner, so LiveData observers can be tied to one
 * list view rather than to a fragment or activity. Its lifecycle stays INITIALIZED until
 * markStarted and ends with markDestroyed. getTag always returns a String, so a missing tag
 * becomes "null".
 */
package com.prirara.video.music.beat.slidephoto;

import android.content.Context;
import android.util.AttributeSet;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

public class LifecycleRecyclerView  extends RecyclerView implements LifecycleOwner {
    /**
     * Field initializers run after the RecyclerView constructor, so this is null only while that
     * constructor runs.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public LifecycleRecyclerView(Context context) {
        super(context);
    }

    public LifecycleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LifecycleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void markStarted() {
        if (lifecycleRegistry != null) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        }
    }

    public void markDestroyed() {
        if (lifecycleRegistry != null) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public Object getTag() {
        return String.valueOf(super.getTag());
    }

}
