package com.prirara.video.music.beat.utils;

/**
 * Receives the outcome of a download. DownloadManager sets the tag to the task key, and
 * TaskCallbackAdapter uses it to check that events belong to this callback.
 */
public abstract class TaskCallback {
    private Object tag;

    public abstract void onCancel();

    public abstract void onFailure();

    public abstract void onProgress(int finished, int total);

    public abstract void onSuccess();

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
