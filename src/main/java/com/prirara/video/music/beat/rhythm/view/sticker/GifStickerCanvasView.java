/*
 * Sticker canvas that also keeps its own list of each sticker passed to addSticker, so setTime can
 * seek the GIF stickers in that list to a given time and redraw.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import org.nordavia.lib.sticker.core.Sticker;
import org.nordavia.lib.sticker.drawonview.DMStickerCanvasView;

public class GifStickerCanvasView extends DMStickerCanvasView {
    /**
     * Grows with every addSticker call besides the copy the superclass keeps; this class never
     * removes from it.
     */
    private List<Sticker> stickers = new ArrayList<>();

    public GifStickerCanvasView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public int addSticker(Sticker sticker, Matrix translateMatrix, Matrix scaleMatrix, Matrix rotateMatrix) {
        stickers.add(sticker);
        return super.addSticker(sticker, translateMatrix, scaleMatrix, rotateMatrix);
    }

    /**
     * Only GifStickerDrawable entries are sought; invalidate runs only when seekToTime returns
     * true, and an empty list returns at once.
     */
    public void setTime(int time) {
        if(stickers.size() == 0){
            return;
        }

        for (Sticker sticker : stickers) {
            if (sticker instanceof GifStickerDrawable) {
                if (((GifStickerDrawable) sticker).seekToTime(time)) {
                    invalidate();
                }
            }
        }
    }
}
