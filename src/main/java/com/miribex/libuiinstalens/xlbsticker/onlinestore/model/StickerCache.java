package com.miribex.libuiinstalens.xlbsticker.onlinestore.model;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Where the store keeps its files, and the banner cache.
 */
public class StickerCache {

    /**
     * Sticker files go to the app's external files folder while external storage is mounted,
     * else to its internal files folder.
     */
    public static boolean useExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Writes the bitmap to path as a PNG; a failure is only printed.
     */
    public static void cacheBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
