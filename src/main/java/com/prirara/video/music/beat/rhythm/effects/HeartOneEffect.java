/*
 * Strokes a heart-shaped path centred on the canvas, rebuilding the path and its gradient shader
 * every frame from the current pulse. A frame with a volume of 0.35 or more sets beatTime. The
 * value beat then falls linearly from 1 to 0 over 250 ms and scales both the heart's size and its
 * stroke width. No bitmaps are used, so draw checks only the canvas.
 */
package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A large heart outline framing the middle of the picture, shaded pink to red. Each beat makes it
 * swell by up to 8% and thicken, easing back in 250 ms.
 */
public class HeartOneEffect implements Overlay {
    private final Paint paint;
    /**
     * Starts at 0, so the heart is drawn at rest until the first loud frame.
     */
    private long beatTime;

    public HeartOneEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas, float volume, Context context, CopyOnWriteArrayList<Float> points) {
        try {
            if (canvas != null) {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                long now = System.currentTimeMillis();
                if (volume >= 0.35f) {
                    beatTime = now;
                }
                float beat = 1 - (now - beatTime) / 250f;
                if (beat < 0)
                    beat = 0;
                // size is 80% of the width at rest; 125 ms after a beat, beat is 0.5 and size is
                // 4% larger.
                float size = width * 0.8f * (1 + 0.08f * beat);
                float centerX = width / 2f;
                float centerY = height / 2f;
                // Two cubic lobes meeting at the dip on top and the point below.
                Path heart = new Path();
                // Starts at the bottom point, 0.45 size below the centre; the top dip lies 0.25
                // size above the centre.
                heart.moveTo(centerX, centerY + 0.45f * size);
                heart.cubicTo(centerX - 0.6f * size, centerY + 0.05f * size, centerX - 0.5f * size, centerY - 0.5f * size, centerX, centerY - 0.25f * size);
                heart.cubicTo(centerX + 0.5f * size, centerY - 0.5f * size, centerX + 0.6f * size, centerY + 0.05f * size, centerX, centerY + 0.45f * size);
                // Closing the path lets the stroke join at the bottom point instead of ending
                // there in two loose ends.
                heart.close();
                // The gradient runs vertically from the top of the lobes, 0.5 size above the
                // centre, to the bottom point, and clamps beyond both.
                paint.setShader(new LinearGradient(0, centerY - 0.5f * size, 0, centerY + 0.45f * size, 0xffff8fb8, 0xffe0143c, Shader.TileMode.CLAMP));
                // The stroke is 1.2% of the width, doubling to 2.4% at a beat.
                paint.setStrokeWidth(width * (0.012f + 0.012f * beat));
                canvas.drawPath(heart, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
