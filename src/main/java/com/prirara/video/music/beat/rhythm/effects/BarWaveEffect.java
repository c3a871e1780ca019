/*
 * Draws 21 rounded vertical bars near the bottom of the canvas whose heights follow the current
 * volume, with bars nearer the middle reacting more strongly; the point list and the context are
 * ignored.
 */
package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.concurrent.CopyOnWriteArrayList;

public class BarWaveEffect implements Overlay {
    private Paint paint;
    private int[] colors={0xddff1673,0xddffeb11,0xddde58ff,0xdd3cc6ff,0xdd63e36f};
    public BarWaveEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas, float volume, Context context, CopyOnWriteArrayList<Float> points) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setColor(0xffffffff);
        paint.setShader(null);
        paint.setStrokeWidth(0);
        RectF rect;

        // In units of width/73, bars start at 6 units and step 3 units, so the 21st bar ends at 67
        // and both margins are 6 units.
        float barWidth = (float) width / 73;
        float cornerRadius = barWidth / 2;
        float start=6*barWidth;

        for (int i = 0; i < 21; i++) {
            // The divisor falls from 1 at the ends to 0.15 at bar 10. Example at volume 0.3: bar
            // 10 gets 20 steps, clamped to 10, while bar 0 gets 3.
            float divisor=i==10?0.15f:((i>=8&&i<10)||(i>10&&i<=12))?0.3f:((i>=6&&i<8)||(i>12&&i<=14))?0.45f:((i>=4&&i<6)||(i>14&&i<=16))?0.6f:((i>=2&&i<4)||(i>16&&i<=18))?0.75f:((i>=1&&i<3)||(i>18&&i<=19))?0.9f:1;
            int steps = (int) (volume / divisor * 10);
            if (steps>10) steps=10;
            if(steps<1) steps=1;
            float rectHeight=(barWidth * steps ) / 2 ;
            rect = new RectF(start, height-(7*barWidth)-rectHeight,start + barWidth,height-(7*barWidth)+rectHeight);
            paint.setColor(colors[i%colors.length]);
            canvas.drawRoundRect(rect, cornerRadius,cornerRadius, paint);
            start=start+(3*barWidth);
        }
    }
}
