/*
 * Draws three bitmap faces in a row near the bottom and bounces them after loud frames. Each draw
 * call records the time of the latest loud frame in beatTime, then lays out every face from that
 * one timestamp. The staggered jumps come from a time offset per face, not from separate state for
 * each face. Bitmaps are decoded lazily on the first frame and decoded again if they have been
 * recycled.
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
 * Three emoji faces stand along the bottom edge. A beat makes them jump, one after another.
 */
public class EmojiEffect implements Overlay {
    /**
     * Asset paths, one per face; their order sets each face's position from left to right and its
     * jump delay.
     */
    private static final String[] NAMES = {"particle/e_smile.png", "particle/e_laugh.png", "particle/e_love.png"};
    private final Paint paint;
    /**
     * Filled lazily by index from NAMES, so both arrays always have the same length.
     */
    private final Bitmap[] emojis = new Bitmap[NAMES.length];
    /**
     * Starts at 0, so now minus beatTime is the whole epoch time and every face rests until the
     * first loud frame.
     */
    private long beatTime;

    public EmojiEffect() {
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
                // A volume of 0.35 or more counts as a beat, and each such frame restarts the
                // timing.
                if (volume >= 0.35f) {
                    beatTime = now;
                }
                float emojiWidth = width * 0.18f;
                for (int i = 0; i < emojis.length; i++) {
                    if (emojis[i] == null || emojis[i].isRecycled()) {
                        emojis[i] = BitmapUtil.decodeAsset(context.getResources(), NAMES[i]);
                    }
                    float emojiHeight = emojiWidth / ((float) emojis[i].getWidth() / emojis[i].getHeight());
                    // Each jump lasts 400 ms and reaches 10% of the width; each face starts 80 ms
                    // after the one to its left.
                    float t = (now - beatTime - i * 80) / 400f;
                    // Example: 280 ms after the beat, face 1 has t = (280 - 80) / 400 = 0.5, so
                    // sin gives its full lift of 10% of the width; outside 0..1 the face stays
                    // down.
                    float jump = t >= 0 && t <= 1 ? (float) Math.sin(Math.PI * t) * width * 0.1f : 0;
                    // Face centres sit at 25%, 50% and 75% of the width.
                    float centerX = width * (0.25f + 0.25f * i);
                    float bottom = height - width * 0.04f - jump;
                    canvas.drawBitmap(emojis[i], null, new RectF(centerX - emojiWidth / 2, bottom - emojiHeight, centerX + emojiWidth / 2, bottom), paint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
