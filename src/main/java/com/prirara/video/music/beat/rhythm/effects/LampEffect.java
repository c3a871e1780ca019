/*
 * Draws three lamp bitmaps hanging on cords from the top edge, each swinging about the top of its
 * cord, with a radial glow after loud frames. startTime, fixed on the first call, drives the
 * swing. beatTime, set on frames with a volume of 0.35 or more, sets one glow strength shared by
 * all three lamps. For each lamp the canvas is rotated about the pivot, then the cord, glow and
 * lamp are drawn in that order inside one save and restore. As a result all three parts swing
 * together and the lamp is painted over its glow.
 */
package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import org.nordavia.lib.bitmap.BitmapUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Three lamps hang from the top edge on cords and swing gently. A beat lights a warm glow under
 * each lamp that fades over 400 ms.
 */
public class LampEffect implements Overlay {
    /**
     * Horizontal pivot positions as fractions of the width; CORDS gives each lamp's cord length,
     * also in widths, and both arrays are read with the same index.
     */
    private static final float[] XS = {0.2f, 0.5f, 0.8f};
    private static final float[] CORDS = {0.12f, 0.2f, 0.1f};
    private final Paint paint;
    private final Paint cordPaint;
    private final Paint glowPaint;
    private Bitmap lampBitmap;
    private long startTime = -1;
    /**
     * Starts at 0, so no glow is drawn before the first loud frame.
     */
    private long beatTime;

    public LampEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        cordPaint = new Paint();
        cordPaint.setAntiAlias(true);
        cordPaint.setColor(0xff333333);
        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas, float volume, Context context, CopyOnWriteArrayList<Float> points) {
        try {
            if (canvas != null && context != null) {
                int width = canvas.getWidth();
                long now = System.currentTimeMillis();
                if (startTime == -1) {
                    startTime = now;
                }
                if (volume >= 0.35f) {
                    beatTime = now;
                }
                // Example: 100 ms after a beat, glow is 0.75; from 400 ms on it is 0 and the glow
                // is skipped.
                float glow = 1 - (now - beatTime) / 400f;
                if (glow < 0)
                    glow = 0;
                if (lampBitmap == null || lampBitmap.isRecycled()) {
                    lampBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/l_lamp.png");
                }
                float lampWidth = width * 0.18f;
                // The height follows the bitmap's aspect ratio.
                float lampHeight = lampWidth / ((float) lampBitmap.getWidth() / lampBitmap.getHeight());
                cordPaint.setStrokeWidth(width * 0.004f);
                for (int i = 0; i < XS.length; i++) {
                    float pivotX = width * XS[i];
                    float cord = width * CORDS[i];
                    // Swings 8 degrees each way every 2.4 s, each lamp out of step with the next.
                    float angle = 8 * (float) Math.sin((now - startTime) * 2 * Math.PI / 2400 + i);
                    canvas.save();
                    // Rotating about the top of the cord makes the cord, glow and lamp swing
                    // together like a pendulum.
                    canvas.rotate(angle, pivotX, 0);
                    canvas.drawLine(pivotX, 0, pivotX, cord, cordPaint);
                    if (glow > 0) {
                        // The glow is centred on the lamp's bottom edge, with a radius of 1.2 lamp
                        // widths.
                        float glowCenterY = cord + lampHeight;
                        float radius = lampWidth * 1.2f;
                        // The inner colour carries alpha 200 × glow in its top byte over the warm
                        // RGB and fades to fully transparent at the rim; glow 0.5 gives alpha 100.
                        glowPaint.setShader(new RadialGradient(pivotX, glowCenterY, radius, (int) (200 * glow) << 24 | 0xffd27f, 0x00ffd27f, Shader.TileMode.CLAMP));
                        canvas.drawCircle(pivotX, glowCenterY, radius, glowPaint);
                    }
                    canvas.drawBitmap(lampBitmap, null, new RectF(pivotX - lampWidth / 2, cord, pivotX + lampWidth / 2, cord + lampHeight), paint);
                    // Restore removes this lamp's rotation before the next lamp is drawn.
                    canvas.restore();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
