package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A zigzag line across the lower part of the picture. It lies nearly flat when quiet; a beat makes
 * its peaks jump up and down, settling in 600 ms, higher towards the middle.
 */
public class JumpLineEffect implements Overlay {
    private static final int SEGMENTS = 24;
    private final int[] colors = {0xff02bae7, 0xffba8dc3, 0xfffe80ae};
    private final Paint paint;
    private long beatTime;

    public JumpLineEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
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
                float t = (now - beatTime) / 600f;
                // A damped bounce: two swings that die away by 600 ms.
                float jump = t < 1 ? (float) (Math.cos(t * 4 * Math.PI) * (1 - t)) : 0;
                float baseY = height - width * 0.15f;
                float step = width * 0.9f / SEGMENTS;
                Path path = new Path();
                for (int i = 0; i <= SEGMENTS; i++) {
                    float x = width * 0.05f + i * step;
                    // Highest in the middle, 0.25 of that at the ends.
                    float weight = 1 - 0.75f * Math.abs(i - SEGMENTS / 2f) / (SEGMENTS / 2f);
                    float peak = width * (0.01f + 0.12f * jump * weight + 0.03f * volume * weight);
                    float y = baseY + (i % 2 == 0 ? -peak : peak);
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                paint.setShader(new LinearGradient(width * 0.05f, 0, width * 0.95f, 0, colors, null, Shader.TileMode.CLAMP));
                paint.setStrokeWidth(width * 0.008f);
                canvas.drawPath(path, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
