/*
 * Draws a birthday overlay on each call, driven by wall-clock time and the frame's volume. Volume
 * at or above 0.35 records a beat that briefly enlarges the banner, and at or above 0.45 it also
 * starts a bob that swings the balloons; both fade with the time since that frame. The bitmaps are
 * decoded from assets on first use or after recycling, and any exception is printed so the frame
 * is skipped.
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
 * A party banner across the top edge and four balloons rising from the bottom. A beat makes the
 * banner pop; a louder beat makes the balloons bob sideways.
 */
public class BirthdayPartyEffect implements Overlay {
    /**
     * Horizontal balloon centres as fractions of the width, one balloon per entry.
     */
    private static final float[] XS = {0.12f, 0.37f, 0.63f, 0.88f};
    private final Paint paint;
    private Bitmap bannerBitmap;
    private Bitmap balloonBitmap;
    /**
     * Set on the first drawn frame, so the balloons' rise is timed from there.
     */
    private long startTime = -1;
    private long beatTime;
    private long bobTime;

    public BirthdayPartyEffect() {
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
                if (startTime == -1) {
                    startTime = now;
                }
                if (volume >= 0.35f) {
                    beatTime = now;
                }
                if (volume >= 0.45f) {
                    bobTime = now;
                }
                // Before any beat beatTime is 0, so this clamps to 0. Right after a beat it is
                // 0.03 and reaches 0 within 20 ms; for example, 10 ms on it is 0.015, or 10.8 px
                // at 720 px wide.
                float pulse = 0.03f - ((now - beatTime) * 1.5f) / 1000;
                if (pulse < 0)
                    pulse = 0.0f;
                if (pulse > 0.05f)
                    pulse = 0.05f;
                pulse = width * pulse;

                if (balloonBitmap == null || balloonBitmap.isRecycled()) {
                    balloonBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/bp_balloon.png");
                }
                float balloonWidth = width * 0.12f;
                float balloonHeight = balloonWidth / ((float) balloonBitmap.getWidth() / balloonBitmap.getHeight());
                // Bobs up to 3% of the width, dying away in 600 ms.
                float bob = 1 - (now - bobTime) / 600f;
                if (bob < 0)
                    bob = 0;
                for (int i = 0; i < XS.length; i++) {
                    // Each balloon rises from below the bottom edge to above the top in 6 s.
                    float progress = ((now - startTime) / 6000f + i * 0.25f) % 1f;
                    // Progress 0 puts the balloon's top at the bottom edge and progress 1 puts it
                    // one balloon height above the top; the i * 0.25 offset spaces the four
                    // balloons a quarter cycle apart.
                    float top = height - progress * (height + balloonHeight);
                    float left = width * XS[i] - balloonWidth / 2
                            + (float) Math.sin((now - bobTime) / 60f + i) * bob * width * 0.03f;
                    canvas.drawBitmap(balloonBitmap, null, new RectF(left, top, left + balloonWidth, top + balloonHeight), paint);
                }

                // Drawn after the balloons, so the banner covers them as they pass the top.
                if (bannerBitmap == null || bannerBitmap.isRecycled()) {
                    bannerBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/bp_banner.png");
                }
                float bannerHeight = width / ((float) bannerBitmap.getWidth() / bannerBitmap.getHeight());
                // The pulse grows the full-width banner outward on every side, partly off screen.
                canvas.drawBitmap(bannerBitmap, null, new RectF(-pulse, -pulse, width + pulse, bannerHeight + pulse), paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
