package com.prirara.video.music.beat.rhythm.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nordavia.instatextview.textview.ShowTextStickerView;
import org.nordavia.lib.sticker.core.Sticker;
import org.nordavia.lib.sticker.drawable.BaseDrawable;
import org.nordavia.lib.sticker.drawonview.DMStickerCanvasView;
import org.nordavia.lib.sticker.model.StickerItem;

/**
 * Joins the sticker canvas, the timed sticker lists and the video: makes stickers, places them on
 * the canvas, shows each only inside its time range and draws the sticker layer for the video.
 * A sticker's key in the StickerManager is its id.
 */
public class StickerControl implements DMStickerCanvasView.StickerCanvasListener {
    private final DMStickerCanvasView canvasView;
    private StickerManager stickerManager;
    private ShowTextStickerView textView;
    private OnStickerListener listener;
    /**
     * Placements worked out when a sticker is made, used when it is added.
     */
    private final Map<Integer, Matrix[]> placements = new HashMap<>();

    public StickerControl(DMStickerCanvasView canvasView) {
        this.canvasView = canvasView;
        canvasView.setStickerCanvasListener(this);
    }

    public void setStickerManager(StickerManager stickerManager) {
        this.stickerManager = stickerManager;
    }

    public void setTextView(ShowTextStickerView textView) {
        this.textView = textView;
    }

    public void setListener(OnStickerListener listener) {
        this.listener = listener;
    }

    public DMStickerCanvasView getCanvasView() {
        return canvasView;
    }

    /**
     * A GIF sticker from a file (type 1) or an asset, placed for a canvas of width x height. Null
     * when the GIF cannot be read.
     */
    public BaseDrawable createGifSticker(Context context, int type, String path, int width, int height) {
        GifStickerDrawable gif = new GifStickerDrawable(context.getResources().getDisplayMetrics().densityDpi);
        try {
            if (type == 1) {
                gif.loadFromFile(path);
            } else {
                gif.loadFromAssets(context.getAssets(), path);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        placements.put(gif.id, place(gif, width, height));
        return gif;
    }

    /**
     * A picture sticker placed for a canvas of width x height. Null without a bitmap.
     */
    public BaseDrawable createImageSticker(Bitmap bitmap, int width, int height, String name) {
        if (bitmap == null) {
            return null;
        }
        BaseDrawable drawable = new BaseDrawable(canvasView.getResources().getDisplayMetrics().densityDpi);
        drawable.setBitmap(bitmap);
        placements.put(drawable.id, place(drawable, width, height));
        return drawable;
    }

    /**
     * Centres the sticker at one fifth of the canvas width, e.g. a 400 px sticker on a 1000 px
     * canvas gets scale 0.5.
     */
    private static Matrix[] place(Sticker sticker, int width, int height) {
        float scale = sticker.getWidth() > 0 && width > 0 ? width / 5f / sticker.getWidth() : 1f;
        return centred(sticker, width, height, scale);
    }

    private static Matrix[] centred(Sticker sticker, int width, int height, float scale) {
        Matrix translate = new Matrix();
        translate.setTranslate((width - sticker.getWidth() * scale) / 2f, (height - sticker.getHeight() * scale) / 2f);
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scale, scale);
        return new Matrix[]{translate, scaleMatrix, new Matrix()};
    }

    /**
     * Puts the sticker on the canvas where it was placed when made; any other sticker (a text)
     * is centred at its own size, shrunk to fit four fifths of the canvas width.
     */
    public void addSticker(Sticker sticker) {
        if (sticker == null) {
            return;
        }
        Matrix[] placement = placements.remove(sticker.id);
        if (placement == null) {
            int width = canvasView.getWidth();
            float scale = sticker.getWidth() > width * 0.8f && sticker.getWidth() > 0 ? width * 0.8f / sticker.getWidth() : 1f;
            placement = centred(sticker, width, canvasView.getHeight(), scale);
        }
        canvasView.addSticker(sticker, placement[0], placement[1], placement[2]);
        if (listener != null) {
            listener.onStickerAdded();
        }
    }

    /**
     * Saves a text sticker's bitmap as a PNG beside the text view's other files and gives its
     * path to the text sticker that shows it, for that sticker's row.
     */
    public void setTextBitmap(Bitmap bitmap) {
        if (bitmap == null || textView == null || stickerManager == null) {
            return;
        }
        for (TimedSticker timed : stickerManager.getTextList()) {
            if (timed.source != null && timed.source.getBitmap() == bitmap) {
                File dir = new File(textView.getContext().getCacheDir(), "text_sticker");
                dir.mkdirs();
                File file = new File(dir, timed.source.id + ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    timed.source.setPath(file.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A new preview run: no sticker stays selected.
     */
    public void reset() {
        canvasView.clearSelection();
    }

    /**
     * Shows each sticker only while time / end lies inside its range, e.g. range 0.5-1 of an
     * end of 10000 shows from 5000 on. A sticker without a range always shows.
     */
    public void updateTime(int time, int end) {
        float position = end > 0 ? (float) time / end : 0f;
        boolean changed = false;
        for (StickerItem item : canvasView.getStickers()) {
            TimedSticker timed = stickerManager == null ? null : stickerManager.findByKey(item.getSticker().id);
            boolean show = timed == null || (position >= timed.startTime && position <= timed.endTime);
            if (item.isVisible() != show) {
                item.setVisible(show);
                changed = true;
            }
        }
        if (changed) {
            canvasView.invalidate();
        }
    }

    /**
     * The sticker layer at the canvas size, for the saved video. Null before the canvas has a
     * size.
     */
    public Bitmap getStickerBitmap() {
        if (canvasView.getWidth() <= 0 || canvasView.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        canvasView.drawStickers(new Canvas(bitmap));
        return bitmap;
    }

    public int getStickerCount() {
        List<StickerItem> stickers = canvasView.getStickers();
        return stickers == null ? 0 : stickers.size();
    }

    @Override
    public void onStickerSelected(StickerItem item) {
        if (listener != null) {
            listener.onStickerSelected(item.getSticker().id);
        }
    }

    @Override
    public void onStickerDeleted(StickerItem item) {
        if (listener != null) {
            listener.onStickerDeleted(item.getSticker().id);
        }
    }

    @Override
    public void onStickerMoved(StickerItem item) {
        if (listener != null) {
            listener.onStickerMoved();
        }
    }

    @Override
    public void onSelectionCleared() {
        if (listener != null) {
            listener.onStickerCleared();
        }
    }

    public interface OnStickerListener {
        void onStickerAdded();

        void onStickerDeleted(int key);

        void onStickerMoved();

        void onStickerCleared();

        void onStickerSelected(int key);
    }
}
