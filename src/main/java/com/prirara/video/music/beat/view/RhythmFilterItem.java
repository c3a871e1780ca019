/*
 * Round preview of a filter style that draws its bitmap clipped to a circle inset from the edge,
 * grayed or enlarged according to its type. The owner sets the type, then the bitmap and scale,
 * and must call invalidate itself. setScale reads the type at call time, so setType has to come
 * first.
 */
package com.prirara.video.music.beat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import org.nordavia.lib.util.ScreenUtils;

public class RhythmFilterItem extends View {

    private int type = 0;
    private Paint paint = new Paint();
    private Bitmap bitmap;
    private float scale = 1;
    private ColorMatrixColorFilter grayFilter;

    private int inset = 4;

    public RhythmFilterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RhythmFilterItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint.setDither(true);
        paint.setAntiAlias(true);

        // Each of red, green and blue becomes 0.3 R + 0.59 G + 0.11 B, with alpha kept, so the
        // bitmap turns gray.
        float[] mat = new float[] {
                0.3f, 0.59f, 0.11f, 0, 0,
                0.3f, 0.59f, 0.11f, 0, 0,
                0.3f, 0.59f, 0.11f, 0, 0,
                0, 0, 0, 1, 0};
        grayFilter = new ColorMatrixColorFilter(mat);
        // Replaces the default of 4 with 2 dp converted to pixels.
        inset = ScreenUtils.dip2px(context, 2f);
    }

    public int getType() {
        return type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if(getWidth() <= 0){
                return;
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                // types 1 and 3 are always gray, type 4 only while unscaled
                if ((type == 1)
                        || (type == 3)) {
                    paint.setColorFilter(grayFilter);
                } else if (type == 4 && scale == 1) {
                    paint.setColorFilter(grayFilter);
                }
                if (scale == 1) {
                    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                } else {
                    // The shader anchors the bitmap at the view's top-left, so a larger copy shows
                    // less of the image inside the same circle. For example, a 64-pixel bitmap at
                    // scale 1.15 becomes 73 pixels wide.
                    paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                }
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f - inset, paint);
                // Clearing the shader and filter keeps a gray filter from carrying into the next
                // frame after the type or scale changes.
                paint.setShader(null);
                paint.setColorFilter(null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Types 0 and 1 ignore the value and always draw at scale 1.
     */
    public void setScale(float scale) {
        if ((type == 2)
                || (type == 3)
                || (type == 4)) {
            this.scale = scale;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

}
