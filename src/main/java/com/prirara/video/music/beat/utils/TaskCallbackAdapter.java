/*
 * Forwards a DownloadTask's events to one TaskCallback, but only while the callback's tag is a
 * String equal to the task's tag. Success and failure are delivered at most once, because the
 * callback is dropped afterwards, and both remove the task from DownloadManager's map. Progress
 * and cancel leave both the callback and the task in place. All methods lock on the class, so
 * events from every adapter run one at a time.
 */
package com.prirara.video.music.beat.utils;

import android.text.TextUtils;

public class TaskCallbackAdapter {

    private TaskCallback callback;

    public TaskCallbackAdapter(TaskCallback callback) {
        this.callback = callback;
    }

    public void onTaskFinished(DownloadManager.DownloadTask task) {
        synchronized (TaskCallbackAdapter.class) {
            // If the callback is rebound to another URL, its tag changes, and events from the old
            // task no longer reach it.
            if (callback != null && callback.getTag() instanceof String && TextUtils.equals(task.getTag(), (String) callback.getTag())) {
                callback.onSuccess();
                callback = null;
            }
            try {
                // The task is removed by its tag even when no callback matched, so a finished task
                // no longer counts as running in isTaskRunning.
                DownloadManager.getInstance().getTasks().remove(task.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onTaskFailed(DownloadManager.DownloadTask task) {
        synchronized (TaskCallbackAdapter.class) {
            if (callback != null && callback.getTag() instanceof String && TextUtils.equals(task.getTag(), (String) callback.getTag())) {
                callback.onFailure();
                callback = null;
            }
            try {
                DownloadManager.getInstance().getTasks().remove(task.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onTaskProgress(DownloadManager.DownloadTask task, int finished, int total) {
        synchronized (TaskCallbackAdapter.class) {
            if (callback != null && callback.getTag() instanceof String && TextUtils.equals(task.getTag(), (String) callback.getTag())) {
                callback.onProgress(finished, total);
            }
        }
    }

    /**
     * 任务被取消
     */
    public void onTaskCancelled(DownloadManager.DownloadTask task) {
        synchronized (TaskCallbackAdapter.class) {
            if (callback != null && callback.getTag() instanceof String && TextUtils.equals(task.getTag(), (String) callback.getTag())) {
                callback.onCancel();
            }
        }
    }
}
