/*
 * Draws five copies of one heart bitmap on a shallow arc near the top, brightening and enlarging
 * each one for a short window after a loud frame. A single beatTime, set on frames with a volume
 * of 0.35 or more, feeds every heart. Each heart's clock is offset by 100 ms per index, so the
 * light runs from left to right. Size and alpha both come from one value, lit, which falls from 1
 * to 0.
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
 * Five hearts hang in an arc across the top, dimmed. A beat lights them up one after another, from
 * left to right, 100 ms apart; each glows and swells for 300 ms.
 */
public class HeartFiveEffect implements Overlay {
    private static final int HEARTS = 5;
    private final Paint paint;
    private Bitmap heartBitmap;
    /**
     * -1 means no beat yet, and the loop keeps every heart dim until the first one.
     */
    private long beatTime = -1;

    public HeartFiveEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas, float volume, Context context, CopyOnWriteArrayList<Float> points) {
        try {
            if (canvas != null && context != null) {
                int width = canvas.getWidth();
                long now = System.currentTimeMillis();
                if (volume >= 0.35f) {
                    beatTime = now;
                }
                if (heartBitmap == null || heartBitmap.isRecycled()) {
                    heartBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/h_heart.png");
                }
                for (int i = 0; i < HEARTS; i++) {
                    // Example: 250 ms after the beat, heart 2 has t = (250 - 200) / 300 ≈ 0.17, so
                    // lit ≈ 0.83.
                    float t = (now - beatTime - i * 100) / 300f;
                    float lit = beatTime != -1 && t >= 0 && t <= 1 ? 1 - t : 0;
                    // 12% of the width, rising to 16% when fully lit.
                    float heartWidth = width * (0.12f + 0.04f * lit);
                    float heartHeight = heartWidth / ((float) heartBitmap.getWidth() / heartBitmap.getHeight());
                    // From 15% to 85% of the width; the middle heart hangs lowest.
                    float centerX = width * (0.15f + 0.175f * i);
                    // sag is 0, 0.5, 1, 0.5 and 0 for the five hearts, so their centres sit 12%,
                    // 16%, 20%, 16% and 12% of the width below the top.
                    float sag = 1 - Math.abs(i - 2) / 2f;
                    float centerY = width * (0.12f + 0.08f * sag);
                    // Alpha runs from 140 when dim to 255 when fully lit; it is reset to 255 after
                    // the loop because the paint is reused across frames.
                    paint.setAlpha((int) (140 + 115 * lit));
                    canvas.drawBitmap(heartBitmap, null, new RectF(centerX - heartWidth / 2, centerY - heartHeight / 2, centerX + heartWidth / 2, centerY + heartHeight / 2), paint);
                }
                paint.setAlpha(255);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
