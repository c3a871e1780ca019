/*
 * For each (x, y, value) triple in the point list, draws a column of ten white dots of radius 2
 * rising from the point. The column is lifted by half the value in pixels and sways sideways on a
 * 500 ms cycle. Nothing is drawn without a context, and volume is ignored.
 */
package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.concurrent.CopyOnWriteArrayList;

public class WaterDropEffect implements Overlay {
    private Paint paint;
    private float radius = -1;
    private long start = -1;
    private float[] offsets = new float[]{0, 5, 2, -3, 0, -5, -3, 3, -3, 4};
    public WaterDropEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas, float volume, Context context, CopyOnWriteArrayList<Float> points) {
        if (context == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // radius and start use -1 to mean unset; the first draw fixes radius at 2 and stamps the
        // clock.
        if (radius == -1) {
            radius = 2;
        }
        paint.setColor(0xffffffff);
        if (start == -1) {
            start = System.currentTimeMillis();
        }
        int dropProgress = (int) (System.currentTimeMillis() - start) % 500;

        int i = 0;
        if (points != null) {
            while ((i += 2) < points.size()) {
                float x = (points.get(i-2)  / 2) + 0.5f;
                float y = 0.5f - (points.get(i-1) / 2);
                float value = points.get(i) / 2;
                for (int l = 0; l < 10; l++) {
                    // Each dot's base offset plus up to 12 px of drift is folded back at plus and
                    // minus 3. Example for dot 1 at 250 ms: 5 + 6 = 11, which folds to -5 and then
                    // to -1.
                    float offset = offsets[l % offsets.length] + dropProgress * 0.024f;
                    if (offset > 3) {
                        offset = 3 - (offset - 3);
                    }
                    if (offset < -3) {
                        offset = -3 - offset + -3;
                    }
                    // Dots sit 16 px apart (8 radii), counting upward from the point.
                    float cy = (height * y) - 8 * radius * l - value;
                    canvas.drawCircle(x * width + offset, cy, radius, paint);
                }
                i++;
            }
        }
    }
}
