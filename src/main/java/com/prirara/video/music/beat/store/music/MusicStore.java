package com.prirara.video.music.beat.store.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prirara.video.music.beat.utils.AppExecutors;
import com.prirara.video.music.beat.utils.DownloadManager;
import com.prirara.video.music.beat.utils.TaskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The music files of the app, all in one folder. A bundled track (type 34) is copied there from
 * the assets, any other track is downloaded from its url; both are stored under the last part of
 * their url. A library file (type 35) is its own url.
 */
public class MusicStore {
    private final String dirPath;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MusicStore(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getDirStorePath() {
        return dirPath;
    }

    public String getStorePath(MusicEntity entity) {
        if (entity.getType() == 35) {
            return entity.getUrl();
        }
        String url = entity.getUrl();
        return dirPath + File.separator + url.substring(url.lastIndexOf('/') + 1);
    }

    public boolean isMusicExists(MusicEntity entity) {
        return new File(getStorePath(entity)).exists();
    }

    /**
     * Callbacks come on the main thread.
     */
    public void save(MusicEntity entity, TaskCallback callback, Context context) {
        String path = getStorePath(entity);
        new File(dirPath).mkdirs();
        if (entity.getType() != 34) {
            DownloadManager.getInstance().startDownload(true, context, entity.getUrl(), path + ".tmp", path, callback);
            return;
        }
        Context appContext = context.getApplicationContext();
        AppExecutors.getExecutor().execute(() -> {
            File tmp = new File(path + ".tmp");
            try (InputStream in = appContext.getAssets().open(entity.getUrl());
                 OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tmp.delete();
                mainHandler.post(callback::onFailure);
                return;
            }
            if (tmp.renameTo(new File(path))) {
                mainHandler.post(callback::onSuccess);
            } else {
                tmp.delete();
                mainHandler.post(callback::onFailure);
            }
        });
    }
}
