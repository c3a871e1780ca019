/*
 * Runs on a worker thread: it creates the tmp file's folder, fetches the url with a shared OkHttp
 * client, streams the body into tmpPath in 8 KB chunks, posting progress after each chunk, and
 * renames the file into place. Each outcome goes through end, which sets status 17 before it posts
 * the last callback. post checks the task's callback only when the message runs on the main
 * thread.
 */
package com.prirara.video.music.beat.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one url into tmpPath and renames it to finalPath. The task's status is 19 while this
 * runs. Progress (done, total), then finished, failed or cancelled reach the task's callback on the
 * main thread; a failed or cancelled download leaves no file behind.
 */
public class DownloadRunnable implements Runnable {

    /**
     * One client serves every download, so all downloads share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final DownloadManager.DownloadTask task;
    private final String url;
    private final String tmpPath;
    private final String finalPath;

    public DownloadRunnable(Context context, DownloadManager.DownloadTask task, String url, String tmpPath, String finalPath) {
        this.context = context;
        this.task = task;
        this.url = url;
        this.tmpPath = tmpPath;
        this.finalPath = finalPath;
    }

    @Override
    public void run() {
        task.setStatus(19);
        File tmpFile = new File(tmpPath);
        try {
            File dir = tmpFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            Request request = new Request.Builder().url(url).build();
            // Try-with-resources closes the response, and with it the connection, before the
            // rename, and also on the error path.
            try (Response response = CLIENT.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // A non-2xx status or a missing body goes to the catch below, which deletes
                    // the tmp file and reports failure.
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                // OkHttp gives -1 when the length is unknown, so total can be -1; a length above
                // Integer.MAX_VALUE wraps on the int cast.
                final int total = (int) body.contentLength();
                int done = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmpFile)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // Cancelling means interrupting this thread. The flag is checked once per
                        // chunk, so it takes effect before the next write, and isInterrupted
                        // leaves the flag set.
                        if (Thread.currentThread().isInterrupted()) {
                            // Closed before the delete so the file is no longer open; the
                            // automatic close that follows on an already closed FileOutputStream
                            // does nothing.
                            out.close();
                            tmpFile.delete();
                            end(() -> task.getCallback().onTaskCancelled(task));
                            return;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        // A final copy is needed because the lambda cannot capture done, which
                        // keeps changing. For example, after chunks of 8192 and 3000 bytes the
                        // progress callback gets 11192.
                        final int finished = done;
                        post(() -> task.getCallback().onTaskProgress(task, finished, total));
                    }
                }
            }
            // renameTo returns false instead of throwing, so its failure is turned into an
            // exception that reaches the same cleanup.
            if (!tmpFile.renameTo(new File(finalPath))) {
                throw new IOException("cannot rename " + tmpPath + " to " + finalPath);
            }
            end(() -> task.getCallback().onTaskFinished(task));
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial or unrenamed tmp file. finalPath is created only by a successful
            // rename.
            tmpFile.delete();
            end(() -> task.getCallback().onTaskFailed(task));
        }
    }

    /**
     * The task stops counting as running before its last callback is posted.
     */
    private void end(Runnable callback) {
        task.setStatus(17);
        post(callback);
    }

    private void post(Runnable callback) {
        mainHandler.post(() -> {
            // Checked when the message runs, not when it is posted, so clearing the task's
            // callback drops callbacks that are already queued.
            if (task.getCallback() != null) {
                callback.run();
            }
        });
    }
}
