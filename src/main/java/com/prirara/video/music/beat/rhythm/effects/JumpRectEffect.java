/*
 * Draws a centred row of rounded squares near the bottom that bob up in turn after a loud frame.
 * One beatTime, set whenever the volume is 0.35 or more, drives every block. Each block's clock is
 * shifted by 40 ms per index, which makes the wave. Colours cycle through five entries, and the
 * layout moves a running left edge along the row as it draws.
 */
package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A row of twelve coloured blocks along the bottom edge. A beat sends a jump along the row from
 * left to right, each block leaping 40 ms after its neighbour.
 */
public class JumpRectEffect implements Overlay {
    private static final int BLOCKS = 12;
    /**
     * The 0xdd alpha makes every block slightly see-through.
     */
    private final int[] colors = {0xddff1673, 0xddffeb11, 0xddde58ff, 0xdd3cc6ff, 0xdd63e36f};
    private final Paint paint;
    /**
     * -1 until the first beat, and the blocks stay down until then.
     */
    private long beatTime = -1;

    public JumpRectEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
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
                // Twelve blocks 5% of the width wide with 3% gaps, centred.
                float size = width * 0.05f;
                float gap = width * 0.03f;
                // The row spans 12 × 5% + 11 × 3% = 93% of the width, so it starts 3.5% in from
                // the left.
                float left = (width - BLOCKS * size - (BLOCKS - 1) * gap) / 2;
                float bottom = height - width * 0.05f;
                for (int i = 0; i < BLOCKS; i++) {
                    // Example: 320 ms after the beat, block 3 has t = (320 - 120) / 400 = 0.5, the
                    // top of its 8% lift; the last block lands at 840 ms.
                    float t = (now - beatTime - i * 40) / 400f;
                    float jump = beatTime != -1 && t >= 0 && t <= 1 ? (float) Math.sin(Math.PI * t) * width * 0.08f : 0;
                    // i % 5 repeats the colours, so blocks 0, 5 and 10 share one colour.
                    paint.setColor(colors[i % colors.length]);
                    RectF rect = new RectF(left, bottom - size - jump, left + size, bottom - jump);
                    canvas.drawRoundRect(rect, size * 0.15f, size * 0.15f, paint);
                    left += size + gap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
