/*
 * Draws one image centred across the canvas at about 15% of its height, sized from the canvas
 * width so it scales with the frame. Each call reads the clock, records when volume last reached
 * 0.35, and turns the time since then into a pop factor that drives both size and alpha.
 * startTime, beatTime and the bitmap persist across calls, so the timing depends on draw being
 * called repeatedly on the same instance.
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
 * A line of love words (an image) floats gently near the top. A beat makes it pop up to 15%
 * larger, easing back over 300 ms; between beats it is slightly see-through.
 */
public class LoveWordsEffect implements Overlay {
    private final Paint paint;
    private Bitmap wordsBitmap;
    /**
     * -1 means not started; the first draw stores the current time, so the float phase starts at
     * zero.
     */
    private long startTime = -1;
    /**
     * Stays 0 until the first beat, so before any beat now - beatTime is huge and pop clamps to 0.
     */
    private long beatTime;

    public LoveWordsEffect() {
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
                // Falls linearly from 1 at the beat to 0 at 300 ms; for example, 150 ms after a
                // beat pop is 0.5.
                float pop = 1 - (now - beatTime) / 300f;
                if (pop < 0)
                    pop = 0;
                // Decoded on the first draw and reused until it is recycled.
                if (wordsBitmap == null || wordsBitmap.isRecycled()) {
                    wordsBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/lw_words.png");
                }
                // 70% of the canvas width between beats, up to 80.5% at pop 1 (0.7 × 1.15).
                float wordsWidth = width * 0.7f * (1 + 0.15f * pop);
                // Keeps the bitmap's aspect ratio: a 400×100 bitmap drawn 700 wide gets a height
                // of 175.
                float wordsHeight = wordsWidth / ((float) wordsBitmap.getWidth() / wordsBitmap.getHeight());
                // Floats up and down by 1% of the height every 3 s.
                float centerY = height * 0.15f + (float) Math.sin((now - startTime) * 2 * Math.PI / 3000) * height * 0.01f;
                float centerX = width / 2f;
                // Alpha is 200 between beats and 255 at the beat; at pop 0.5 it is 227.
                paint.setAlpha((int) (200 + 55 * pop));
                canvas.drawBitmap(wordsBitmap, null, new RectF(centerX - wordsWidth / 2, centerY - wordsHeight / 2, centerX + wordsWidth / 2, centerY + wordsHeight / 2), paint);
                // Puts the paint back to full opacity so the next call starts from a known alpha.
                paint.setAlpha(255);
            }
        } catch (Exception e) {
            // An exception abandons only this frame's drawing; timers already updated in this call
            // keep their new values.
            e.printStackTrace();
        }
    }
}
