/*
 * Glide bitmap transformation that shrinks a bitmap by an integer sample factor and blurs the
 * smaller copy. transform draws the source onto a scaled canvas, then blurs it with RenderScript
 * and falls back to the Java blur. updateDiskCacheKey, equals and hashCode all depend on the same
 * radius and sampleSize pair, so Glide can cache and reuse results for each setting.
 */
package com.prirara.video.music.beat.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    /**
     * Hashed into the disk cache key with radius and sampleSize; instances with the same values
     * equal each other.
     */
    private static final byte[] ID_BYTES;
    private static Charset UTF8 = Charset.forName("UTF-8");

    static {
        ID_BYTES = "com.demo.glidetest.BlurTransformation".getBytes(UTF8);
    }

    private int radius;
    private int sampleSize;
    private BitmapPool bitmapPool;
    /**
     * Holds the application context, so an activity passed to the constructor is not kept alive by
     * the transformation.
     */
    private Context appContext;

    public BlurTransformation(Context context, int radius, int sampleSize) {
        this(context, Glide.get(context).getBitmapPool(), radius, sampleSize);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius, int sampleSize) {
        this.appContext = context.getApplicationContext();
        this.bitmapPool = pool;
        this.radius = radius;
        this.sampleSize = sampleSize;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The eight bytes are two big-endian ints: radius 25 with sampleSize 9 adds 00 00 00 19 00
        // 00 00 09 after the ID bytes.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(sampleSize).array());
    }

    // Downscales by sampleSize, then blurs with RenderScript and falls back to the plain Java blur
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // sampleSize must be at least 1, because 0 throws ArithmeticException. With sampleSize 9,
        // a 900x450 source becomes 100x50. A source narrower or shorter than sampleSize gives a
        // zero size, which bitmap creation rejects.
        int scaledWidth = width / sampleSize;
        int scaledHeight = height / sampleSize;
        // Takes the bitmap from the pool given at construction, not from the pool argument. A new
        // bitmap is created when that pool has none.
        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Scaling by 1/sampleSize makes the full-size source, drawn at 0,0, exactly fill the small
        // bitmap. The filter flag smooths that downscale.
        canvas.scale(1 / (float) sampleSize, 1 / (float) sampleSize);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // RenderScript is tried only from API 18 on; a RenderScript failure drops through to
        // FastBlur.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                RSBlur.blur(appContext, bitmap, radius);
                return bitmap;
            } catch (RSRuntimeException e) {
                // Intentionally ignored
            }
        }
        // outWidth and outHeight are not used, so the result stays sampleSize times smaller than
        // the source.
        bitmap = FastBlur.blur(bitmap, radius, true);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampleSize == sampleSize;

    }

    @Override
    public int hashCode() {
        // Equal radius and sampleSize give equal hashes, which matches equals; for example, 25 and
        // 9 add 25090 to the constant.
        return -1101041951 + radius * 1000 + sampleSize * 10;
    }
}
