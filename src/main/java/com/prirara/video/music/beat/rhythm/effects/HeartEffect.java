/*
 * Draws one heart bitmap near the bottom centre at 30% of the canvas width and enlarges it on loud
 * frames. Each draw call records the time of any frame with a volume of 0.35 or more. It turns the
 * time since then into a margin that shrinks linearly, and pads the heart's rectangle by that
 * margin on every side. The bitmap is decoded lazily and decoded again after it is recycled.
 */
package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.nordavia.lib.bitmap.BitmapUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A heart at the bottom centre that beats: each beat swells it and it shrinks back in 300 ms.
 */
public class HeartEffect implements Overlay {
    private final Paint paint;
    private Bitmap heartBitmap;
    /**
     * Starts at 0, so the heart stays at its rest size until the first loud frame.
     */
    private long beatTime;

    public HeartEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas, float volume, Context context, CopyOnWriteArrayList<Float> points) {
        try {
            if (canvas != null && context != null) {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                long now = System.currentTimeMillis();
                if (volume >= 0.35f) {
                    beatTime = now;
                }
                // 5% of the width at the beat, gone after 300 ms.
                float swell = 0.05f - (now - beatTime) / 6000f;
                // Example: 150 ms after the beat, 0.05 - 150 / 6000 = 0.025, a margin of 2.5%.
                if (swell < 0)
                    swell = 0;
                swell = width * swell;
                if (heartBitmap == null || heartBitmap.isRecycled()) {
                    heartBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/h_heart.png");
                }
                float heartWidth = width * 0.3f;
                // The height follows the bitmap's aspect ratio, so the image is not stretched.
                float heartHeight = heartWidth / ((float) heartBitmap.getWidth() / heartBitmap.getHeight());
                float centerX = width / 2f;
                // The heart's bottom edge sits 5% of the width above the canvas bottom.
                float centerY = height - heartHeight / 2 - width * 0.05f;
                // Drawn slightly translucent, then set back to opaque, because this paint keeps
                // its alpha from one frame to the next.
                paint.setAlpha(230);
                canvas.drawBitmap(heartBitmap, null, new RectF(centerX - heartWidth / 2 - swell, centerY - heartHeight / 2 - swell, centerX + heartWidth / 2 + swell, centerY + heartHeight / 2 + swell), paint);
                paint.setAlpha(255);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
