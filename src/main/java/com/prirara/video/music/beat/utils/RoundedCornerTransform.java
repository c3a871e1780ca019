/*
 * Glide transformation that redraws a bitmap with rounded corners of a fixed radius. It adds that
 * radius to Glide's disk cache key, so images with different radii are cached separately.
 */
package com.prirara.video.music.beat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornerTransform extends BitmapTransformation {

    /**
     * Fixed identifier bytes fed into the disk cache key ahead of the radius.
     */
    private static final byte[] ID_BYTES = "com.vwa.rythmapp.utils.GlideRoundTransform".getBytes(Key.CHARSET);
    private float radius = 8.0f;

    public RoundedCornerTransform(float radius) {
        this.radius = radius;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored: the result keeps the source bitmap's own size.
        return roundBitmap(pool, toTransform);
    }


    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // A pooled bitmap of matching size is reused when one is available; otherwise a new one is
        // allocated. ARGB_8888 keeps an alpha channel for the corners.
        Bitmap rounded = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (rounded == null) {
            rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(rounded);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        // The shader paints the source pixels, clamped at its edges, so filling the rounded
        // rectangle copies the image. Only the area outside the rounded corners is left unpainted.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return rounded;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            messageDigest.update(ID_BYTES);
            // The radius is added as its 4 float bytes, so radii of 8 and 12 give different keys
            // for the same image.
            byte[] radiusData = ByteBuffer.allocate(4).putFloat(radius).array();
            messageDigest.update(radiusData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
