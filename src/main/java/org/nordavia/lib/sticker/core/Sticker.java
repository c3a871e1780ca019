package org.nordavia.lib.sticker.core;

import android.graphics.Bitmap;

/**
 * A picture placed on a sticker canvas. Every sticker gets its own id, unique in the process.
 */
public class Sticker {
    private static int nextId = 1;

    public int id;
    protected Bitmap bitmap;

    public Sticker() {
        synchronized (Sticker.class) {
            id = nextId++;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
