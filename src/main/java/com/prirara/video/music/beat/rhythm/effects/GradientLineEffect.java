/*
 * Reads the point list as (x, y, colour) triples. For each triple it draws a one-pixel vertical
 * line from the point down to the bottom edge, fading from partly opaque at the point to
 * transparent at the bottom; volume is ignored.
 */
package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.concurrent.CopyOnWriteArrayList;

public class GradientLineEffect implements Overlay {
    private Paint paint;

    public GradientLineEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas, float volume, Context context, CopyOnWriteArrayList<Float> points) {
        paint.setColor(Color.WHITE);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int i = 0;
        if (points != null) {
            // Adding 2 before the check makes it cover the colour index, and the i++ below makes
            // each pass advance by 3. With 7 entries, the triples at 0 and 3 are drawn and entry 6
            // is ignored.
            while ((i += 2) < points.size()) {
                // x and y map from -1..1 to 0..1 with y flipped, so (0, 0) lands at the canvas
                // centre and y = 1 at the top.
                float x = ((points.get(i-2) / 2) + 0.5f);
                float y = (0.5f - (points.get(i-1) / 2));
                // Only the RGB channels are used; alpha is forced to 185 at the point and 0 at the
                // bottom.
                int color = points.get(i).intValue();
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                LinearGradient shader = new LinearGradient(x * width, y * height, x * width, 1.0f * height, new int[]{Color.argb(185, red, green, blue), Color.argb(0, red, green, blue)}, null, Shader.TileMode.CLAMP);

                float x1 = x * width;
                float y1 = y * height;
                float x2 = x1;
                float y2 = 1.0f * height;
                paint.setShader(shader);
                paint.setStrokeWidth(1);
                canvas.drawLine(x1, y1, x2, y2, paint);
                i++;
            }
        }
    }
}
