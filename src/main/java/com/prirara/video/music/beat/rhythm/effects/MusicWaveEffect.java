package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Three sine waves run across the lower part of the picture. Their height follows the volume, and
 * a beat throws them up high before they settle in 500 ms.
 */
public class MusicWaveEffect implements Overlay {
    private final int[] colors = {0xddff1673, 0xdd3cc6ff, 0xddffeb11};
    private final Paint paint;
    private long startTime = -1;
    private long beatTime;

    public MusicWaveEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas, float volume, Context context, CopyOnWriteArrayList<Float> points) {
        try {
            if (canvas != null) {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                long now = System.currentTimeMillis();
                if (startTime == -1) {
                    startTime = now;
                }
                if (volume >= 0.35f) {
                    beatTime = now;
                }
                float boost = 1 - (now - beatTime) / 500f;
                if (boost < 0)
                    boost = 0;
                // From 2% of the width when silent up to 18% at a full beat.
                float amplitude = width * (0.02f + 0.08f * volume + 0.08f * boost);
                float baseY = height - width * 0.2f;
                float seconds = (now - startTime) / 1000f;
                paint.setStrokeWidth(width * 0.006f);
                for (int w = 0; w < colors.length; w++) {
                    paint.setColor(colors[w]);
                    Path path = new Path();
                    // Each wave has its own length and speed, so they cross and part.
                    float waveLength = width * (0.5f + 0.2f * w);
                    float phase = seconds * (2f + w);
                    for (int x = 0; x <= width; x += 4) {
                        float y = baseY + amplitude * (float) Math.sin(2 * Math.PI * x / waveLength + phase) * (1 - 0.25f * w);
                        if (x == 0) {
                            path.moveTo(x, y);
                        } else {
                            path.lineTo(x, y);
                        }
                    }
                    canvas.drawPath(path, paint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
