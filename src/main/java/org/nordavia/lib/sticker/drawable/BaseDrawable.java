package org.nordavia.lib.sticker.drawable;

import android.graphics.Bitmap;

import org.nordavia.lib.sticker.core.Sticker;

/**
 * Sticker drawn from a bitmap, sized for a screen density (dpi), with an optional source path.
 */
public class BaseDrawable extends Sticker {
    private final int density;
    private String path;

    public BaseDrawable(int density) {
        this.density = density;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getIntrinsicWidth() {
        return bitmap == null ? 0 : bitmap.getScaledWidth(density);
    }

    public int getIntrinsicHeight() {
        return bitmap == null ? 0 : bitmap.getScaledHeight(density);
    }

    /**
     * A new bitmap that fits within width x height and keeps the sticker's aspect, e.g. 600 x 300
     * in 300 x 300 gives 300 x 150. Null when there is no bitmap.
     */
    public Bitmap getThumbnail(int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
