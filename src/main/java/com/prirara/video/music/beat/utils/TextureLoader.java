package com.prirara.video.music.beat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prirara.video.music.beat.rhythm.base.GlesUtils;

/**
 * Uploads particle textures. Both need a current GL context and return 0 on failure.
 */
public class TextureLoader {

    /**
     * With recycle set, the bitmap is recycled once uploaded.
     */
    public static int loadBitmapTexture(Bitmap bitmap, boolean recycle) {
        int textureId = GlesUtils.loadTexture(bitmap);
        if (recycle && bitmap != null) {
            bitmap.recycle();
        }
        return textureId;
    }

    /**
     * Decodes the drawable at its own pixel size, uploads it and recycles the decoded bitmap.
     */
    public static int loadResourceTexture(Context context, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return loadBitmapTexture(BitmapFactory.decodeResource(context.getResources(), resourceId, options), true);
    }
}
