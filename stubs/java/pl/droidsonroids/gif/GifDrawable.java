/*
 * Stand-in for android-gif-drawable's GifDrawable, whose native library cannot load under the
 * test host: a drawable that plays a GIF resource, frames decoded by the GifDecoder stand-in.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;

/**
 * Plays the GIF in a loop while it is drawn, each frame for its own duration.
 */
public class GifDrawable extends Drawable implements Runnable {
    private final GifDecoder decoder;
    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int index;
    private boolean recycled;

    public GifDrawable(Resources res, int id) throws IOException {
        decoder = new GifDecoder(new InputSource.ResourcesSource(res, id));
        frame = Bitmap.createBitmap(decoder.getWidth(), decoder.getHeight(), Bitmap.Config.ARGB_8888);
        decoder.seekToFrame(0, frame);
    }

    @Override
    public void draw(Canvas canvas) {
        if (recycled) {
            return;
        }
        canvas.drawBitmap(frame, null, getBounds(), paint);
        unscheduleSelf(this);
        scheduleSelf(this, SystemClock.uptimeMillis() + decoder.getFrameDuration(index));
    }

    /**
     * Moves to the next frame.
     */
    @Override
    public void run() {
        if (recycled) {
            return;
        }
        index = (index + 1) % decoder.getNumberOfFrames();
        decoder.seekToFrame(index, frame);
        invalidateSelf();
    }

    /**
     * Stops the animation and frees the frames; nothing is drawn afterwards.
     */
    public void recycle() {
        recycled = true;
        unscheduleSelf(this);
        decoder.recycle();
        frame.recycle();
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
