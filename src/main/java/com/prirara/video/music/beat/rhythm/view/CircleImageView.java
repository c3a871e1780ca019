package com.prirara.video.music.beat.rhythm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.nordavia.lib.view.image.DMIgnoreRecycleImageView;

/**
 * Paints the drawable as a circle by filling with fillPaint, whose shader wraps the image bitmap,
 * and can stroke a ring over it.
 */
public class CircleImageView extends DMIgnoreRecycleImageView {
    private BitmapShader imageShader;
    private Paint fillPaint;

    private Paint borderPaint;
    private int borderColor = 0xFFFF0000;

    private boolean showBorder = false;

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }


    /**
     * Returns null for a null drawable or when allocation runs out of memory. Other drawables are
     * drawn into a new bitmap; a ColorDrawable, or any drawable that reports no intrinsic size,
     * gets a fixed 2x2 one.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the circle's edge, so 1px of it lies outside the radius.
        borderPaint.setStrokeWidth(2.0f);
        borderPaint.setColor(borderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // If there's no drawable, we have nothing to draw.
        if (getDrawable() == null) {
            return;
        }

        // Save the canvas state (i.e. previous clip)
        final int count = canvas.getSaveCount();
        // Paired with restoreToCount(count) below, so the clip and translate here do not carry
        // into the border pass.
        canvas.save();

        // If the view is set to crop to its padding,
        // then clip whatever is drawn to the canvas.
        if (getCropToPadding()) {
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(),
                    scrollX + getRight() - getLeft() - getPaddingRight(),
                    scrollY + getBottom() - getTop() - getPaddingBottom());
        }

        canvas.translate(getPaddingLeft(), getPaddingTop());

        // If there's an image matrix, set the local matrix
        if (getImageMatrix() != null && imageShader != null) {
            // Keeps the fill in step with the ImageView matrix, so scaleType scaling also applies
            // inside the circle.
            imageShader.setLocalMatrix(getImageMatrix());
        }


        // Find the shortest available dimension (width, height) of the available area
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // The radius is half the shorter side and the centre is the middle of the padded area.
        // Example: content 200x120 gives radius 60 at (100, 60).
        int radius = (height > width) ? (width >>> 1) : (height >>> 1);
        int centerX = width >>> 1;
        int centerY = height >>> 1;

        // Draw the circular image
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        // Restore the canvas state
        canvas.restoreToCount(count);

        if (showBorder) {
            // The border is drawn after the restore, so the crop clip does not cut it. The padding
            // offset is applied again here and then undone.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.drawCircle(centerX, centerY, radius, borderPaint);
            canvas.translate(getPaddingLeft() * -1, getPaddingTop() * -1);
        }
    }

    /**
     * Sets the color of the border.
     *
     * @param color The color of the border.
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
        this.borderPaint.setColor(this.borderColor);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // With a null or recycled bitmap no shader is kept, and onDraw skips setting the local
        // matrix.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            fillPaint.setShader(imageShader);
        } else {
            imageShader = null;
            fillPaint.setShader(null);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap != null) {
            imageShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            fillPaint.setShader(imageShader);

        } else {
            imageShader = null;
            fillPaint.setShader(null);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // The circle is sized from the padded area, so padding changes need a redraw.
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

}
