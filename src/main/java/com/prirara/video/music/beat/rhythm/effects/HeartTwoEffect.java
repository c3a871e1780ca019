/*
 * Draws the same heart bitmap twice near the bottom corners, tilted 15 degrees each way, each
 * heart with its own pulse clock. draw sets leftTime on frames with a volume of 0.35 or more and
 * rightTime on frames with 0.45 or more. Because of this, any frame that swells the right heart
 * also swells the left. draw then passes each heart's elapsed time to drawHeart, which turns it
 * into a margin and draws the rotated bitmap.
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
 * Two hearts in the bottom corners, tilted towards each other. A beat swells the left one; a
 * louder beat swells the right one too.
 */
public class HeartTwoEffect implements Overlay {
    private final Paint paint;
    private Bitmap heartBitmap;
    /**
     * Both times start at 0, so neither heart swells before its first qualifying frame.
     */
    private long leftTime;
    private long rightTime;

    public HeartTwoEffect() {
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
                    leftTime = now;
                }
                if (volume >= 0.45f) {
                    rightTime = now;
                }
                if (heartBitmap == null || heartBitmap.isRecycled()) {
                    heartBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/h_heart.png");
                }
                float heartWidth = width * 0.22f;
                float heartHeight = heartWidth / ((float) heartBitmap.getWidth() / heartBitmap.getHeight());
                // Centres sit at 17% and 83% of the width, 0.7 of a heart height above the bottom,
                // so before rotation each heart's bottom edge is 0.2 of a heart height above the
                // canvas bottom.
                drawHeart(canvas, width * 0.17f, height - heartHeight * 0.7f, heartWidth, heartHeight, 15, now - leftTime, width);
                drawHeart(canvas, width * 0.83f, height - heartHeight * 0.7f, heartWidth, heartHeight, -15, now - rightTime, width);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swells by 4% of the width at the beat, back to normal after 250 ms.
     */
    private void drawHeart(Canvas canvas, float centerX, float centerY, float heartWidth, float heartHeight, float angle, long sinceBeat, int width) {
        // Example: 125 ms after the beat, 0.04 - 125 / 6250 = 0.02, a margin of 2%.
        float swell = 0.04f - sinceBeat / 6250f;
        if (swell < 0)
            swell = 0;
        swell = width * swell;
        // The rotation turns about the heart's own centre, and save and restore stop it from
        // reaching the other heart or anything drawn later.
        canvas.save();
        canvas.rotate(angle, centerX, centerY);
        canvas.drawBitmap(heartBitmap, null, new RectF(centerX - heartWidth / 2 - swell, centerY - heartHeight / 2 - swell, centerX + heartWidth / 2 + swell, centerY + heartHeight / 2 + swell), paint);
        canvas.restore();
    }
}
