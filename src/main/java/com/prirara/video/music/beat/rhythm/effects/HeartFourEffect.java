/*
 * Animates a burst of eight heart bitmaps that rise and spread from the bottom centre for 1.5 s
 * after a loud frame, all driven by one progress value t. draw records the latest frame with a
 * volume of 0.35 or more. It returns without drawing when there has been no beat or the burst has
 * ended. Otherwise it computes each heart's size and position from t and the heart's index, and
 * all hearts share one alpha that fades with t.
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
 * A beat releases a fan of eight hearts from the bottom centre. They spread out as they rise and
 * fade away within 1.5 s; the next beat releases them again.
 */
public class HeartFourEffect implements Overlay {
    private static final int HEARTS = 8;
    private final Paint paint;
    private Bitmap heartBitmap;
    /**
     * -1 until the first beat, and draw returns early while it is.
     */
    private long beatTime = -1;

    public HeartFourEffect() {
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
                float t = (now - beatTime) / 1500f;
                // Returning here also holds off decoding the bitmap until a beat first needs it.
                if (beatTime == -1 || t > 1) {
                    return;
                }
                if (heartBitmap == null || heartBitmap.isRecycled()) {
                    heartBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/h_heart.png");
                }
                paint.setAlpha((int) (255 * (1 - t)));
                for (int i = 0; i < HEARTS; i++) {
                    // Sizes 6% to 13% of the width; each heart has its own lane and height.
                    float heartWidth = width * (0.06f + 0.01f * i);
                    float heartHeight = heartWidth / ((float) heartBitmap.getWidth() / heartBitmap.getHeight());
                    // lane runs from -0.4375 to 0.4375 in steps of 0.125, so at t = 1 the
                    // outermost hearts sit about 39% of the width from the centre.
                    float lane = (i - (HEARTS - 1) / 2f) / HEARTS;
                    float centerX = width / 2f + lane * width * 0.9f * t;
                    // Rise heights cycle through 30%, 35% and 40% of the height by i % 3; at t = 0
                    // each centre sits one heart height above the canvas bottom.
                    float centerY = height - heartHeight - t * height * (0.3f + 0.05f * (i % 3));
                    canvas.drawBitmap(heartBitmap, null, new RectF(centerX - heartWidth / 2, centerY - heartHeight / 2, centerX + heartWidth / 2, centerY + heartHeight / 2), paint);
                }
                // Reset because the paint keeps its alpha from one frame to the next.
                paint.setAlpha(255);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
