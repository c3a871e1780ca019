package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.nordavia.lib.bitmap.BitmapUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An elephant stands in the bottom left corner. A beat makes it stamp (it swells for a moment)
 * and blow a spray of water drops up and to the right from its trunk, which fall away in 700 ms.
 */
public class ElephantEffect implements Overlay {
    private static final int DROPS = 7;
    private final Paint paint;
    private final Paint dropPaint;
    private Bitmap elephantBitmap;
    private long beatTime = -1;

    public ElephantEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        dropPaint = new Paint();
        dropPaint.setAntiAlias(true);
        dropPaint.setColor(0xff7fd8ff);
    }

    @Override
    public void draw(Canvas canvas, float volume, Context context, CopyOnWriteArrayList<Float> points) {
        try {
            if (canvas != null && context != null) {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                long now = System.currentTimeMillis();
                if (volume >= 0.35f) {
                    beatTime = now;
                }
                float pulse = 0.03f - ((now - beatTime) * 1.5f) / 1000;
                if (pulse < 0)
                    pulse = 0.0f;
                if (pulse > 0.05f)
                    pulse = 0.05f;
                pulse = width * pulse;
                if (elephantBitmap == null || elephantBitmap.isRecycled()) {
                    elephantBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/el_elephant.png");
                }
                float elephantWidth = width * 0.35f;
                float elephantHeight = elephantWidth / ((float) elephantBitmap.getWidth() / elephantBitmap.getHeight());
                RectF body = new RectF(width * 0.03f - pulse, height - elephantHeight - pulse, width * 0.03f + elephantWidth + pulse, height + pulse);
                canvas.drawBitmap(elephantBitmap, null, body, paint);

                float t = (now - beatTime) / 700f;
                if (beatTime != -1 && t <= 1) {
                    // The drops leave the trunk tip (the elephant's top right) in a fan and fall
                    // under gravity, fading as they go.
                    float startX = body.right;
                    float startY = body.top + elephantHeight * 0.2f;
                    dropPaint.setAlpha((int) (255 * (1 - t)));
                    for (int i = 0; i < DROPS; i++) {
                        float spread = 0.15f + 0.25f * i / (DROPS - 1);
                        float x = startX + t * width * spread;
                        float y = startY - t * width * (0.45f - spread) + t * t * width * 0.35f;
                        canvas.drawCircle(x, y, width * 0.012f, dropPaint);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
