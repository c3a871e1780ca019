/*
 * Draws a strip of 66 gradient bars in six groups of 11 across the middle 80% of the width near
 * the bottom. A figure image stands on the strip, with a hand image at its left that pulses on
 * each beat. A volume of 0.35 or more stamps beatTime. The bars are tallest right after a beat and
 * shrink over 0.5 s, while the hand padding decays within 20 ms. Both images are decoded from
 * assets on first use and again if recycled, and any exception is printed and ends the frame.
 */
package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import org.nordavia.lib.bitmap.BitmapUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class YeahEffect implements Overlay {
    private Paint paint;
    /**
     * Zero until the first beat, so the bars start at their shortest.
     */
    private long beatTime;
    private Bitmap manBitmap;
    private Bitmap handBitmap;
    private int[] colors = {
            0xfffe80ae,
            0xffba8dc3,
            0xff799ad8,
            0xff02bae7,
            0xff01e570
    };

    public YeahEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(0xffff0000);
    }

    @Override
    public void draw(Canvas canvas, float volume, Context context, CopyOnWriteArrayList<Float> points) {
        try {
            if (canvas != null && paint != null && context != null) {
                int height = canvas.getHeight();
                int width = canvas.getWidth();


                if (volume >= 0.35f) {
                    beatTime = System.currentTimeMillis();

                }
                // Divisor for the bar height: 8 at a beat, rising to 16 after 0.5 s. Example at
                // height 1920: the maximum bar height is 240 at the beat, 160 at 250 ms and 120
                // from 500 ms on.
                float barProgress = 8 + ((System.currentTimeMillis() - beatTime) * 16f) / 1000;
                if (barProgress < 8)
                    barProgress = 8;
                if (barProgress > 16)
                    barProgress = 16;

                float span = width * 0.8f;
                float barCount = 66;
                int groupSize = 11;

                // At width 1080 the span is 864, giving bars about 9.8 px wide on a 13.1 px step,
                // so each bar fills three quarters of its step.
                float barWidth = span / (groupSize * 8);

                float barStep = span / barCount;

                float maxBarHeight = (height / barProgress);

                // Bars are centred on a line height/16 above the bottom, which is 1800 for a 1920
                // canvas.
                float startY = height - (height / 8f) / 2;
                float startX = width * 0.1f;
                LinearGradient shader;
                float heightFactor;
                for (int j = 0; j < 6; j++) {
                    for (int i = 0; i < groupSize; i++) {
                        RectF rect;
                        heightFactor = 1;
                        // groupSize/2 is 5 by integer division. The factors therefore rise from
                        // 0.25 at index 0 through 0.4 up to 0.85 at index 4, reach 1 at index 5,
                        // and fall back to 0.25 at index 10.
                        if (i < groupSize / 2) {
                            heightFactor = 1f - 0.15f * ((groupSize / 2) - i);
                        } else if (i == groupSize / 2) {
                            heightFactor = 1;
                        } else {
                            heightFactor = 1f - 0.15f * (i - groupSize / 2);

                        }
                        rect = new RectF(startX, startY - ((maxBarHeight * heightFactor) / 2), startX + barWidth, (maxBarHeight * heightFactor) / 2 + startY);
                        // Each bar gets its own gradient over its own height, so all five colours
                        // appear on every bar whatever its size.
                        shader = new LinearGradient(rect.centerX(), rect.top, rect.centerX(), rect.bottom, colors, null, Shader.TileMode.CLAMP);
                        paint.setShader(shader);
                        canvas.drawRect(rect, paint);
                        startX = startX + barStep;
                    }
                }
                if (manBitmap == null || manBitmap.isRecycled()) {
                    manBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/p_man.png");
                }
                float bitHeight = width * 0.5f / ((float) manBitmap.getWidth() / manBitmap.getHeight());
                // The figure spans the centre half of the width, with its bottom on the bars'
                // centre line; its height keeps the image's aspect ratio.
                RectF rect=new RectF(width * 0.25f, startY-bitHeight, width * 0.25f + width * 0.5f, startY );
                canvas.drawBitmap(manBitmap, null,rect , paint);


                if (handBitmap == null || handBitmap.isRecycled()) {
                    handBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/p_hand.png");
                }
                float handPadding=0.03f - ((System.currentTimeMillis() - beatTime) * 1.5f) / 1000;
                if (handPadding < 0)
                    handPadding = 0.0f;
                if (handPadding > 0.05f)
                    handPadding = 0.05f;
                // The same 20 ms decay as the beat, truncated to whole pixels: 10 ms after a beat
                // at width 1080 this gives 16.
                handPadding=(int) (handPadding*width);
                // The hand is as wide as rect.left, a quarter of the width, starting at the
                // figure's left edge and sharing its bottom; it is drawn without a paint.
                bitHeight =  rect.left/ ((float) handBitmap.getWidth() / handBitmap.getHeight());
                canvas.drawBitmap(handBitmap, null,new RectF(rect.left-handPadding, rect.bottom-bitHeight-handPadding,rect.left+rect.left+handPadding, rect.bottom+handPadding) , null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
