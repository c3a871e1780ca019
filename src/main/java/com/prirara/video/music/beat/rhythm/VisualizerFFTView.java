/*
 * Draws a single vertical line that rises from the bottom edge of the view, its height in pixels
 * taken from the third byte of waveform. It sits two and a half bar widths from the left of a grid
 * that splits the width into 48 bars. Nothing is drawn while waveform is null.
 */
package com.prirara.video.music.beat.rhythm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class VisualizerFFTView extends View {
    private byte[] waveform;
    private float[] points;
    private Rect bounds = new Rect();
    private Paint paint = new Paint();
    /**
     * Divisor for the view width; it fixes the bar width and so the bar's x position.
     */
    private int barCount = 48;

    public VisualizerFFTView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VisualizerFFTView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Starts with no data, so onDraw returns before drawing until waveform holds values.
        waveform = null;
        paint.setStrokeWidth(8f);
        paint.setAntiAlias(true);
        // Lines are 8 px wide and anti-aliased, in RGB (0, 128, 255).
        paint.setColor(Color.rgb(0, 128, 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform == null) {
            return;
        }
        // drawLines takes four floats per line, so the array holds one line slot for each sample.
        // It is reused across frames and only reallocated when waveform grows.
        if (points == null || points.length < waveform.length * 4) {
            points = new float[waveform.length * 4];
        }
        bounds.set(0, 0, getWidth(), getHeight());
        // Integer division over 48 bars. A 960 px wide view gives barWidth = 20.
        final int barWidth = bounds.width() / barCount, height = bounds.height();
        // A byte runs from -128 to 127; negative values are replaced with 127, which keeps the bar
        // height in the range 0 to 127 px.
        if (waveform[2] < 0) {
            waveform[2] = 127;
        }
        // x of the bar is two and a half bar widths. With barWidth = 20, barX = 50.
        final int barX = barWidth * 2 + barWidth / 2;
        // a single vertical bar for the third sample
        points[8] = barX;
        // The line starts at the bottom edge and goes up; with height 300 and a sample of 100, the
        // top sits at y 200.
        points[9] = height;
        points[10] = barX;
        points[11] = height - waveform[2];
        canvas.drawLines(points, paint);
    }
}
