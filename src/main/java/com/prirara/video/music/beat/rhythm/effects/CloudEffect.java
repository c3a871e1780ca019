/*
 * Draws three clouds on each call, placed by the time since the first drawn frame and by each
 * cloud's entry in the parallel TOPS, PERIODS and SIZES arrays, which must be equally long. Volume
 * at or above 0.35 records a beat that enlarges every cloud briefly. The bitmap is decoded from
 * assets on first use or after recycling, and any exception is printed and the frame skipped.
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
 * Three clouds drift from left to right across the top at different speeds and heights. A beat
 * puffs them up for a moment.
 */
public class CloudEffect implements Overlay {
    private static final float[] TOPS = {0.03f, 0.1f, 0.17f};
    /**
     * Milliseconds for one pass across the screen, per cloud.
     */
    private static final float[] PERIODS = {12000f, 16000f, 20000f};
    /**
     * Cloud widths as fractions of the canvas width.
     */
    private static final float[] SIZES = {0.35f, 0.28f, 0.22f};
    private final Paint paint;
    private Bitmap cloudBitmap;
    private long startTime = -1;
    private long beatTime;

    public CloudEffect() {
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
                // 0.03 of the width just after a beat, gone within 20 ms; beatTime 0 before any
                // beat keeps it at 0.
                float pulse = 0.03f - ((now - beatTime) * 1.5f) / 1000;
                if (pulse < 0)
                    pulse = 0.0f;
                if (pulse > 0.05f)
                    pulse = 0.05f;
                pulse = width * pulse;
                if (cloudBitmap == null || cloudBitmap.isRecycled()) {
                    cloudBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/cl_cloud.png");
                }
                for (int i = 0; i < TOPS.length; i++) {
                    float cloudWidth = width * SIZES[i];
                    float cloudHeight = cloudWidth / ((float) cloudBitmap.getWidth() / cloudBitmap.getHeight());
                    // Enters fully off the left edge and leaves fully off the right edge; the
                    // clouds start a third of the way apart.
                    float progress = ((now - startTime) / PERIODS[i] + i / 3f) % 1f;
                    // For example, cloud 0 six seconds in has progress 0.5, so left = -0.35w + 0.5
                    // × 1.35w = 0.325w.
                    float left = -cloudWidth + progress * (width + cloudWidth);
                    float top = height * TOPS[i];
                    // The pulse widens each cloud's rect by the same amount on all four sides.
                    canvas.drawBitmap(cloudBitmap, null, new RectF(left - pulse, top - pulse, left + cloudWidth + pulse, top + cloudHeight + pulse), paint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
