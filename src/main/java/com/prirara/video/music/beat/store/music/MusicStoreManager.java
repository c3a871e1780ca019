/*
 * Keeps one process-wide MusicStore rooted at the music folder inside the app's files folder.
 * getMusicStore returns null until initMusicStore has run, and each later initMusicStore call
 * replaces the store with a new one.
 */
package com.prirara.video.music.beat.store.music;

import android.content.Context;

import java.io.File;

/**
 * Holds the app's one MusicStore, made at start from the app's files folder.
 */
public class MusicStoreManager {
    private static MusicStoreManager instance;

    private MusicStore musicStore;

    public static MusicStoreManager getInstance() {
        if (instance == null) {
            synchronized (MusicStoreManager.class) {
                // Checked again inside the lock so that two racing threads make only one instance.
                if (instance == null) {
                    instance = new MusicStoreManager();
                }
            }
        }
        return instance;
    }

    public void initMusicStore(Context context) {
        musicStore = new MusicStore(new File(context.getFilesDir(), "music").getAbsolutePath());
    }

    public MusicStore getMusicStore() {
        return musicStore;
    }
}
