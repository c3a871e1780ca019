/*
 * Static helpers for the sticker store: the URL of the group list, a connectivity check, a
 * process-wide Class slot, and where a downloaded group's material folder lives and how it is
 * removed. The path builder and the delete both choose internal or external app storage through
 * StickerCache.useExternalStorage, and both build the same folder path. Deletion clears a
 * directory tree from the bottom up.
 */
package com.miribex.libuiinstalens.xlbsticker.onlinestore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miribex.libuiinstalens.xlbsticker.onlinestore.model.StickerCache;
import com.prirara.video.music.beat.manager.ServerAddress;

import java.io.File;

public class StickerUtils {

    public static String getGroupStickersUrl(String market,String language)
    {
        // Returns one fixed endpoint passed through ServerAddress.of; the result is the same
        // whatever market and language are given.
        return ServerAddress.of("http://m1.stickers.example/V2/Instalens/getGroupStickers");

    }

    /**
     * Returns true if the Wi-Fi or mobile network is connected or connecting; any other transport
     * is not checked. Returns false when context or the connectivity service is null.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;

        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifiInfo != null) {
            isAvailable |= wifiInfo.isConnectedOrConnecting();
        }
        if (mobileInfo != null) {
            isAvailable |= mobileInfo.isConnectedOrConnecting();
        }

        return isAvailable;
    }


    /**
     * Starts null and is shared across the process through the two accessors below, with no
     * synchronization.
     */
    private static Class cachedClass;

    public static Class getCachedClass()
    {
        return cachedClass;
    }
    public static void setCachedClass(Class c)
    {
        cachedClass=c;
    }


    /**
     * The folder a downloaded sticker group's pictures go in, the same one deleteStickerMaterial
     * removes: <files>/<package>.sticker/.material/sticker/<name>/<name>.
     */
    public static String getStickerMaterialPath(String stickerName, Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        String root = StickerCache.useExternalStorage() ? context.getExternalFilesDir(null).getPath()
                : context.getFilesDir().getAbsolutePath();
        // For name "cat" in package "com.x" this gives
        // <root>/com.x.sticker/.material/sticker/cat/cat.
        return root + "/" + packageName + ".sticker" + "/" + ".material" + "/" + "sticker" + "/" + stickerName + "/" + stickerName;
    }

    public static void deleteStickerMaterial(String stickerName,Context context) {
        String packageName = context.getApplicationContext()
                .getPackageName();
        String path;
        if (StickerCache.useExternalStorage())
        {
            path = context.getExternalFilesDir(null).getPath();
            path = path + "/" + packageName + ".sticker" + "/" + ".material" + "/" + "sticker"+"/"+stickerName+"/"+stickerName;
        }
        else
        {
            path = context.getFilesDir().getAbsolutePath();
            path = path + "/" + packageName + ".sticker" + "/" + ".material" + "/" + "sticker"+"/"+stickerName+"/"+stickerName;
        }

        // Removes only the inner <name>/<name> folder; the outer sticker/<name> folder is left in
        // place.
        deleteDirectorySafely(path);
    }

    // Deletes the files below the directory; returns true if a subdirectory was removed
    private static boolean deleteContents(String filePath) {

        // Stays false for a missing path, a plain file or a directory holding only files.
        boolean removedSubdirectory = false;

        File dirFile = new File(filePath);
        if (!dirFile.exists()) {

            return removedSubdirectory;
        }
        if (!dirFile.isDirectory()) {

            return removedSubdirectory;
        }
        // list() returns null when the directory cannot be read; the loop below would then throw,
        // and deleteDirectorySafely catches that.
        String[] names = dirFile.list();

        File child = null;
        for (int i = 0; i < names.length; i++) {

            // Avoids a doubled separator when the caller's path already ends with one.
            if (filePath.endsWith(File.separator)) {
                child = new File(filePath + names[i]);
            } else {
                child = new File(filePath + File.separator + names[i]);
            }
            if (child.isFile()) {
                // The result of delete() is ignored, so a file that cannot be removed leaves its
                // parent directory non-empty.
                child.delete();
            }
            if (child.isDirectory()) {
                // Clears the subdirectory first; deleteDirectorySafely then clears it again, finds
                // it empty and removes it.
                deleteContents(filePath + "/" + names[i]);
                deleteDirectorySafely(filePath + "/" + names[i]);
                removedSubdirectory = true;
            }
        }
        return removedSubdirectory;
    }


    /**
     * Clears the contents first because File.delete removes only empty directories. Any exception
     * is printed and swallowed, so callers get no signal that deletion failed.
     */
    private static void deleteDirectorySafely(String path) {
        if (path == null) return;
        try {

            deleteContents(path);

            File file = new File(path);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
