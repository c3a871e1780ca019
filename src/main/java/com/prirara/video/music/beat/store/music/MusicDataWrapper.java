/*
 * A single shared instance holds the current track list. getData reads every stored row on the
 * AppExecutors executor and turns each row into this package's MusicEntity. It reads each file's
 * length with MediaMetadataRetriever, then swaps the whole list in with one assignment.
 */
package com.prirara.video.music.beat.store.music;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.prirara.video.music.beat.rhythm.view.sticker.MaterialDatabaseManager;
import com.prirara.video.music.beat.utils.AppExecutors;

import java.util.ArrayList;
import java.util.List;

/**
 * The library tracks downloaded before, as entries of the editor's music list (type 35). getData
 * reads them in the background; until it is done the list is empty.
 */
public class MusicDataWrapper {
    private static MusicDataWrapper instance;

    /**
     * The field is volatile, so a list assigned on the executor thread becomes visible to readers
     * on other threads. A published list is never changed afterwards.
     */
    private volatile List<MusicEntity> musicList = new ArrayList<>();

    public static MusicDataWrapper getInstance() {
        if (instance == null) {
            synchronized (MusicDataWrapper.class) {
                if (instance == null) {
                    instance = new MusicDataWrapper();
                }
            }
        }
        return instance;
    }

    public void getData(Context context) {
        // Only the application context goes into the background task, so it holds no reference to
        // an Activity.
        Context appContext = context.getApplicationContext();
        AppExecutors.getExecutor().execute(() -> {
            List<MusicEntity> list = new ArrayList<>();
            try {
                // The database rows use the bean package's MusicEntity, which is why that type is
                // fully qualified here.
                for (com.prirara.video.music.beat.bean.MusicEntity row : MaterialDatabaseManager.getInstance(appContext).getDatabase().musicDao().getAll()) {
                    MusicEntity entity = new MusicEntity();
                    entity.setName(row.name);
                    entity.setAlbum(row.icon);
                    entity.setUrl(row.path);
                    entity.setType(35);
                    entity.setTime(readSeconds(row.path));
                    list.add(entity);
                }
            } catch (Exception e) {
                // An exception stops the loop, but the rows converted before it are still
                // published below.
                e.printStackTrace();
            }
            musicList = list;
        });
    }

    private int readSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The duration is stored in milliseconds. For example, "183500" becomes 183 seconds,
            // because integer division drops the remainder.
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception e) {
            // A missing duration, an unreadable source or a non-numeric value gives 0 seconds.
            return 0;
        } finally {
            try {
                // The retriever holds native resources and is released on every path. Errors while
                // releasing are ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public List<MusicEntity> getMusicList() {
        // The list stays empty until the first getData finishes, and each later call replaces it.
        return musicList;
    }
}
