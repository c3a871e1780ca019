package com.miribex.libuiinstalens.xlbsticker.onlinestore.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.nordavia.lib.res.ResItem;

import java.io.File;

/**
 * One sticker group of the online store: its name, its banner image, how many pictures it holds
 * and whether it is locked. Its pictures are 1.data to <icon_count>.data, next to the banner under
 * icon/<name>/ on the server and in its local folder once downloaded.
 */
public class StickerItem extends ResItem {
    private String name;
    private String image;
    private int icon_count;
    private int is_lock;

    private transient String localPath;
    private transient LocationType iconType = LocationType.ONLINE;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return image;
    }

    public int getIconCount() {
        return icon_count;
    }

    public boolean isLock() {
        return is_lock == 1;
    }

    public LocationType getIconType() {
        return iconType;
    }

    /**
     * The folder the group's pictures are downloaded to.
     */
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Where the banner is kept on disk: beside the picture folder, which deleting the group
     * removes alone.
     */
    public String getIconPath() {
        return new File(localPath).getParent() + "/icon.png";
    }

    /**
     * The kept banner, or null when none is on disk.
     */
    public Bitmap getIconBitmap() {
        File file = new File(getIconPath());
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public boolean hasFile(String fileName) {
        return localPath != null && new File(localPath, fileName).exists();
    }
}
