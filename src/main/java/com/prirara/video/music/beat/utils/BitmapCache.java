/*
 * Process-wide store of full bitmaps and thumbnails, each kept in its own map keyed by local file
 * path. Lookups return null for paths not yet stored.
 */
package com.prirara.video.music.beat.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

public class BitmapCache {

    /**
     * Neither map is synchronized, and nothing evicts entries except clearAll.
     */
    private HashMap<String, Bitmap> bitmaps;
    private HashMap<String, Bitmap> thumbnails;

    public BitmapCache() {
        this.bitmaps = new HashMap<>();
        this.thumbnails = new HashMap<>();
    }


    private static BitmapCache instance;

    public static BitmapCache getInstance() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    public void clearAll() {
        bitmaps.clear();
        thumbnails.clear();
    }


    public Bitmap getBitmap(String localPath) {
        return bitmaps.get(localPath);
    }

    public Bitmap getThumbnail(String localPath) {
        return thumbnails.get(localPath);
    }

    /**
     * Storing under a path that is already present replaces the previous bitmap without recycling
     * it.
     */
    public void putBitmap(String localPath, Bitmap bitmap) {
        bitmaps.put(localPath, bitmap);
    }

    public void putThumbnail(String localPath, Bitmap bitmap) {
        thumbnails.put(localPath, bitmap);
    }

}
