/*
 * Strokes a rectangular border just inside the canvas edges with a rotating linear gradient, and
 * widens the stroke on loud frames. startTime is fixed on the first call and drives the rotation
 * angle. beatTime is updated on every frame with a volume of 0.35 or more and drives the width. A
 * new shader is built each frame and rotated about the canvas centre through its local matrix.
 */
package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A rainbow gradient border around the picture. The colours turn round the frame once every 4 s,
 * and a beat thickens the border, which narrows back in 300 ms.
 */
public class GradientFrameEffect implements Overlay {
    private final int[] colors = {0xfffe80ae, 0xffba8dc3, 0xff799ad8, 0xff02bae7, 0xff01e570, 0xfffe80ae};
    private final Paint paint;
    private final Matrix matrix = new Matrix();
    private long startTime = -1;
    private long beatTime;

    public GradientFrameEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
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
                // Example: 150 ms after a beat, boost is 0.5, which gives 3.5% of the width; from
                // 300 ms on it is clamped to 0.
                float boost = 1 - (now - beatTime) / 300f;
                if (boost < 0)
                    boost = 0;
                // 2% of the width, up to 5% at the beat.
                float thickness = width * (0.02f + 0.03f * boost);
                // Positions are null, so the six colours are spread evenly along the diagonal from
                // the top-left corner to the bottom-right corner.
                LinearGradient shader = new LinearGradient(0, 0, width, height, colors, null, Shader.TileMode.MIRROR);
                // One full turn takes 4000 ms, so 1 s in gives 90 degrees; the angle keeps growing
                // without wrapping.
                matrix.setRotate((now - startTime) * 360f / 4000f, width / 2f, height / 2f);
                shader.setLocalMatrix(matrix);
                paint.setShader(shader);
                paint.setStrokeWidth(thickness);
                // Inset by half the stroke width, because the stroke is centred on the path; this
                // keeps the whole stroke on the canvas.
                canvas.drawRect(thickness / 2, thickness / 2, width - thickness / 2, height - thickness / 2, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
