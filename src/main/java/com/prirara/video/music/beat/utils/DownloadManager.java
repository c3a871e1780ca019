/*
 * Keeps one DownloadTask per URL key and runs each download on the shared executor, where a
 * DownloadRunnable does the transfer. startDownload puts the task in the map before queuing its
 * runnable, so isTaskRunning and bindCallback can find it by the same key. Callbacks reach the
 * caller through a TaskCallbackAdapter, which also removes the task from the map when it finishes
 * or fails.
 */
package com.prirara.video.music.beat.utils;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.video.music.beat.common.KeyUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadManager {

    private static DownloadManager instance;

    /**
     * Keyed by KeyUtils.key(url). This plain HashMap is written here and also by
     * TaskCallbackAdapter, which removes entries.
     */
    private Map<String, DownloadTask> tasks;

    public DownloadManager() {
        tasks = new HashMap<>();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Lets a new callback take over the running task for this URL by replacing the task's adapter.
     * The callback's tag is set to the key even when no task exists.
     */
    public void bindCallback(TaskCallback callback, String url) {
        if (callback != null && !TextUtils.isEmpty(url)) {
            callback.setTag(KeyUtils.key(url));
            DownloadManager.DownloadTask task = tasks.get(KeyUtils.key(url));
            if (task != null) {
                task.setCallback(new TaskCallbackAdapter(callback));
            }
        }
    }

    public Map<String, DownloadTask> getTasks() {
        return tasks;
    }

    public boolean isTaskRunning(String url) {
        // The url is hashed with KeyUtils.key before lookup, as startDownload keys its task.
        return url != null && tasks.get(KeyUtils.key(url)) != null && tasks.get(KeyUtils.key(url)).getStatus() == 19;
    }

    public void startDownload(boolean newTask, Context context, String url, String tmpPath, String finalPath, TaskCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String key = KeyUtils.key(url);
        if (callback != null) {
            callback.setTag(key);
        }
        // A new task replaces any existing entry under the same key without stopping it. Its
        // status starts at 17, and its target status is 20 for a new task or 21 otherwise. A null
        // callback is still wrapped; the adapter then ignores events but still removes the task on
        // finish or failure.
        DownloadTask task = new DownloadTask(key);
        task.setCallback(new TaskCallbackAdapter(callback));
        task.setTargetStatus(newTask ? 20 : 21);
        tasks.put(key, task);
        AppExecutors.getExecutor().execute(new DownloadRunnable(context.getApplicationContext(), task, url, tmpPath, finalPath));
    }

    public static class DownloadTask {
        private String tag;
        private int status;
        private int targetStatus;
        private TaskCallbackAdapter callback;

        public DownloadTask(String tag) {
            this.status = 17;
            this.targetStatus = 20;
            this.tag = tag;
        }

        public TaskCallbackAdapter getCallback() {
            return callback;
        }

        public int getStatus() {
            return status;
        }

        public int getTargetStatus() {
            return targetStatus;
        }

        public String getTag() {
            return tag;
        }

        public void setCallback(TaskCallbackAdapter callback) {
            this.callback = callback;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTargetStatus(int targetStatus) {
            this.targetStatus = targetStatus;
        }
    }
}
