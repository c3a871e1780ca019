/*
 * Fills an oval or a rectangle, inset by the ring width, with the set colour. While checked, it
 * also strokes a white ring of the same shape around the fill. Each setter redraws, and the fill
 * keeps Paint's default colour until setColor is called.
 */
package com.prirara.video.music.beat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch, round or square, ringed while checked.
 */
public class ColorView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean oval = true;
    private boolean checked;

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill leaves a full stroke width free on each side so the ring fits outside it and
        // within the view.
        float inset = ringPaint.getStrokeWidth();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (oval) {
            canvas.drawOval(rect, fillPaint);
        } else {
            canvas.drawRect(rect, fillPaint);
        }
        if (checked) {
            // Grown by half the stroke so the ring's centre line sits halfway through that margin.
            // With a 6 px stroke, the fill starts at 6 and the ring covers 0 to 6, touching the
            // fill's edge.
            rect.inset(-inset / 2, -inset / 2);
            if (oval) {
                canvas.drawOval(rect, ringPaint);
            } else {
                canvas.drawRect(rect, ringPaint);
            }
        }
    }
}
