package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.nordavia.lib.bitmap.BitmapUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A band of waves along the bottom edge. A beat sends a dolphin leaping out of it in an arc from
 * left to right, nose along its path; the leap lasts 1.2 s and a new beat starts it over.
 */
public class DolphinEffect implements Overlay {
    private static final float LEAP_MILLIS = 1200f;
    private final Paint paint;
    private Bitmap dolphinBitmap;
    private Bitmap waveBitmap;
    private long startTime = -1;
    private long beatTime = -1;

    public DolphinEffect() {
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
                if (waveBitmap == null || waveBitmap.isRecycled()) {
                    waveBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/d_wave.png");
                }
                float waveHeight = width / ((float) waveBitmap.getWidth() / waveBitmap.getHeight());
                // The waves sway 2% of the width to and fro every 2 s.
                float sway = (float) Math.sin((now - startTime) * Math.PI / 1000) * width * 0.02f;
                float waveTop = height - waveHeight;

                float t = (now - beatTime) / LEAP_MILLIS;
                if (beatTime != -1 && t <= 1) {
                    if (dolphinBitmap == null || dolphinBitmap.isRecycled()) {
                        dolphinBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/d_dolphin.png");
                    }
                    float dolphinWidth = width * 0.3f;
                    float dolphinHeight = dolphinWidth / ((float) dolphinBitmap.getWidth() / dolphinBitmap.getHeight());
                    // A parabola from 20% to 80% of the width, peaking 30% of the height above
                    // the waves.
                    float centerX = width * (0.2f + 0.6f * t);
                    float centerY = waveTop + dolphinHeight / 2 - 4 * t * (1 - t) * height * 0.3f;
                    // The slope of the arc turns the dolphin from nose-up to nose-down.
                    float slope = -4 * (1 - 2 * t) * height * 0.3f / (width * 0.6f);
                    float angle = (float) Math.toDegrees(Math.atan(slope));
                    canvas.save();
                    canvas.rotate(angle, centerX, centerY);
                    canvas.drawBitmap(dolphinBitmap, null, new RectF(centerX - dolphinWidth / 2, centerY - dolphinHeight / 2, centerX + dolphinWidth / 2, centerY + dolphinHeight / 2), paint);
                    canvas.restore();
                }
                // Drawn last so the dolphin dives behind the waves.
                canvas.drawBitmap(waveBitmap, null, new RectF(sway - width * 0.03f, waveTop, width + sway + width * 0.03f, height), paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
