package org.nordavia.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import org.nordavia.lib.sticker.drawable.BaseDrawable;
import org.nordavia.lib.sticker.drawonview.DMStickerCanvasView;

/**
 * The text field of the text editor; it shows the text as typed, in the chosen typeface, and
 * makes the text sticker, sized for the sticker canvas.
 */
public class ShowTextStickerView extends EditText {
    private DMStickerCanvasView stickerCanvasView;

    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(DMStickerCanvasView stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }

    /**
     * The typed text as a sticker: white lines with a dark shadow on a clear bitmap, the text
     * size a tenth of the canvas width (the field's own size before the canvas is laid out).
     */
    public BaseDrawable createTextSticker() {
        String[] lines = getText().toString().trim().split("\n");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(getTypeface());
        paint.setColor(Color.WHITE);
        float textSize = stickerCanvasView != null && stickerCanvasView.getWidth() > 0 ? stickerCanvasView.getWidth() / 10f : getTextSize();
        paint.setTextSize(textSize);
        paint.setShadowLayer(textSize / 10f, 0, 0, Color.BLACK);

        float padding = textSize / 4f;
        float lineHeight = paint.getFontSpacing();
        float textWidth = 0;
        for (String line : lines) {
            textWidth = Math.max(textWidth, paint.measureText(line));
        }
        int width = Math.max(1, (int) Math.ceil(textWidth + padding * 2));
        int height = Math.max(1, (int) Math.ceil(lineHeight * lines.length + padding * 2));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float baseline = padding - paint.ascent();
        for (String line : lines) {
            canvas.drawText(line, padding, baseline, paint);
            baseline += lineHeight;
        }

        BaseDrawable sticker = new BaseDrawable(getResources().getDisplayMetrics().densityDpi);
        sticker.setBitmap(bitmap);
        return sticker;
    }
}
