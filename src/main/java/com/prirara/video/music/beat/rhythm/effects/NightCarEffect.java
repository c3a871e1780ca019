/*
 * Draws two decoded bitmaps per call: a moon at a fixed spot near the top right, then a car moving
 * left to right along the bottom, with a translucent triangle drawn just before the car. Two
 * volume thresholds feed two timers. At 0.35 or more, beatTime is refreshed; it drives the car's
 * lift and the triangle's alpha. At 0.45 or more, moonTime is refreshed as well, and it drives the
 * moon's size. Sizes and the moon's position scale with the canvas width, while the car's vertical
 * place is measured up from the bottom edge.
 */
package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.nordavia.lib.bitmap.BitmapUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A car drives along the bottom edge under a moon in the top right corner. A beat bounces the car
 * and flashes its headlight beam; a louder beat also makes the moon glow larger.
 */
public class NightCarEffect implements Overlay {
    private final Paint paint;
    /**
     * A separate paint, so the beam's per-frame alpha never changes how the bitmaps are drawn.
     */
    private final Paint beamPaint;
    private Bitmap carBitmap;
    private Bitmap moonBitmap;
    private long startTime = -1;
    private long beatTime;
    /**
     * Like beatTime, it is 0 until the first loud enough frame, so glow stays 0 until then.
     */
    private long moonTime;

    public NightCarEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        beamPaint = new Paint();
        beamPaint.setAntiAlias(true);
        // Only the colour is fixed here; its alpha is overwritten on every frame before the beam
        // is drawn.
        beamPaint.setColor(0xfffff3a0);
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
                    moonTime = now;
                }
                // Both fall from 1 at their beat to 0 after 250 ms.
                float flash = 1 - (now - beatTime) / 250f;
                if (flash < 0)
                    flash = 0;
                float glow = 1 - (now - moonTime) / 250f;
                if (glow < 0)
                    glow = 0;

                if (moonBitmap == null || moonBitmap.isRecycled()) {
                    moonBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/n_moon.png");
                }
                // 18% of the width at rest, 21% at full glow.
                float moonWidth = width * (0.18f + 0.03f * glow);
                float moonHeight = moonWidth / ((float) moonBitmap.getWidth() / moonBitmap.getHeight());
                float moonCenterX = width * 0.82f;
                // Derived from the width rather than the height, so the moon's position scales
                // with the width whatever the aspect ratio.
                float moonCenterY = width * 0.15f;
                canvas.drawBitmap(moonBitmap, null, new RectF(moonCenterX - moonWidth / 2, moonCenterY - moonHeight / 2, moonCenterX + moonWidth / 2, moonCenterY + moonHeight / 2), paint);

                if (carBitmap == null || carBitmap.isRecycled()) {
                    carBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/n_car.png");
                }
                float carWidth = width * 0.4f;
                float carHeight = carWidth / ((float) carBitmap.getWidth() / carBitmap.getHeight());
                // Crosses from off the left edge to off the right edge every 6 s.
                float progress = ((now - startTime) / 6000f) % 1f;
                // At progress 0 the car's right edge is at x = 0, and at progress 1 its left edge
                // is at x = width. Halfway through, left = -carWidth + 0.5 × (width + carWidth).
                float left = -carWidth + progress * (width + carWidth);
                // The car rests 3% of the width above the bottom edge, and a beat lifts it up to
                // another 2%, so flash bounces it up and back over 250 ms.
                float bottom = height - width * 0.03f - flash * width * 0.02f;
                // The beam fans out from the front of the car, brightest at the beat.
                beamPaint.setAlpha((int) (60 + 120 * flash));
                Path beam = new Path();
                // The alpha runs from 60 between beats to 180 at a beat. The apex sits at the
                // car's front, 55% of its height up. The far side is a vertical edge 35% of the
                // width ahead, running from 1.1 car heights up down to the car's bottom.
                beam.moveTo(left + carWidth, bottom - carHeight * 0.55f);
                beam.lineTo(left + carWidth + width * 0.35f, bottom - carHeight * 1.1f);
                beam.lineTo(left + carWidth + width * 0.35f, bottom);
                beam.close();
                canvas.drawPath(beam, beamPaint);
                // The car is drawn after the beam so it covers the triangle's apex.
                canvas.drawBitmap(carBitmap, null, new RectF(left, bottom - carHeight, left + carWidth, bottom), paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
