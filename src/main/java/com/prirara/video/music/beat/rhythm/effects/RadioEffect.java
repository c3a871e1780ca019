/*
 * Draws three copies of a radio image along the bottom edge that briefly grow when the volume
 * crosses beat thresholds. Two side copies, each 0.3 of the canvas width and meeting at the
 * centre, are drawn at alpha 200. A fully opaque copy is centred over them. The image is loaded
 * from the assets on first use, and again if it has been recycled.
 */
package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.nordavia.lib.bitmap.BitmapUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class RadioEffect implements Overlay {
    private Paint paint;
    private Bitmap radioBitmap;
    /**
     * Last time the volume reached 0.35; it drives the growth of the side copies.
     */
    private long start;
    /**
     * Last time the volume reached 0.45; it drives the growth of the centre copy.
     */
    private long beatStartTime;

    public RadioEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas, float volume, Context context, CopyOnWriteArrayList<Float> points) {
        // Any exception is printed, and the rest of this frame's drawing is skipped.
        try {
            if (canvas != null && paint != null && context != null) {
                int height = canvas.getHeight();
                int width = canvas.getWidth();
                if (volume >= 0.35f) {
                    start = System.currentTimeMillis();
                }
                // A volume of 0.45 or more has already refreshed start above, so a strong beat
                // pulses all three copies.
                if (volume >= 0.45f) {
                    beatStartTime = System.currentTimeMillis();
                }

                // The side images grow by 0.03 of the width at a beat and shrink back to 0 after
                // 20 ms. Example at width 1080, 10 ms after a beat: 0.015 gives 16.2 px. Before
                // any beat, start is 0, so the padding is 0.
                float padding = 0.03f - ((System.currentTimeMillis() - start) * 1.5f) / 1000;
                if (padding < 0)
                    padding = 0.0f;
                if (padding > 0.05f)
                    padding = 0.05f;
                padding = width * padding;

                float beatPadding = 0.03f - ((System.currentTimeMillis() - beatStartTime) * 1.5f) / 1000;
                if (beatPadding < 0)
                    beatPadding = 0.0f;
                if (beatPadding > 0.05f)
                    beatPadding = 0.05f;
                beatPadding = width * beatPadding;

                if (radioBitmap == null || radioBitmap.isRecycled()) {
                    radioBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/p_radio.png");
                }
                float radioWidth = width * 0.3f;
                // The height keeps the image's aspect ratio: a width of 1080 gives 324 px wide,
                // and a 200 by 100 image then gives 162 px high.
                float radioHeight = radioWidth / ((float) radioBitmap.getWidth() / radioBitmap.getHeight());

                paint.setAlpha(200);
                // Padding enlarges each rectangle on all sides, so its bottom edge extends below
                // the canvas by the padding.
                canvas.drawBitmap(radioBitmap, null, new RectF(((float) width / 2) - radioWidth - padding, (height - radioHeight) - padding, ((float) width / 2) + padding, height + padding), paint);
                canvas.drawBitmap(radioBitmap, null, new RectF((float) width / 2 - padding, (height - radioHeight) - padding, ((float) width / 2) + radioWidth + padding, height + padding), paint);

                paint.setAlpha(255);
                canvas.drawBitmap(radioBitmap, null, new RectF(((float) width / 2) - (radioWidth / 2) - beatPadding, (height - radioHeight) - beatPadding, ((radioWidth / 2)) + ((float) width / 2) + beatPadding, height + beatPadding), paint);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
