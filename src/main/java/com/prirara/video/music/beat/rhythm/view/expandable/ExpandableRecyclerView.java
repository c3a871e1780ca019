package com.prirara.video.music.beat.rhythm.view.expandable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ExpandableRecyclerView extends RecyclerView {

    private int retryCount = 0;

    public ExpandableRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    }

    /**
     * Runs the task now unless isComputingLayout() is true. Otherwise it re-posts itself every 100 ms, and runs
     * anyway once more than 15 retries have been counted. The count starts again at 0 whenever a task runs.
     * Exceptions are printed, not thrown.
     */
    public void runWhenLaidOut(final Runnable runnable){
        if(runnable == null){
            return;
        }

        try {
            if (isComputingLayout()) {
                // give up waiting after too many retries and run anyway
                if (retryCount > 15) {
                    retryCount = 0;
                    runnable.run();
                    return;
                }

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runWhenLaidOut(runnable);
                    }
                }, 100);

                retryCount++;
            } else {
                retryCount = 0;
                runnable.run();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
