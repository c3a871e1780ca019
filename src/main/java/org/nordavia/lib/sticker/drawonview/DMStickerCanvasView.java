/*
 * Keeps an ordered list of stickers, each with a transform that maps bitmap points to the canvas,
 * and draws them in list order, so later ones cover earlier ones. The selected sticker also gets a
 * frame through its four mapped corners, with a delete disc at the first corner and a scale disc
 * at the third. Touch handling is a small state machine: ACTION_DOWN chooses delete, scale or move
 * and records anchor values, ACTION_MOVE applies that mode, and ACTION_UP reports a finished
 * gesture to the listener.
 */
package org.nordavia.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.nordavia.lib.sticker.core.Sticker;
import org.nordavia.lib.sticker.model.StickerItem;
import org.nordavia.lib.sticker.model.StickerTransform;
import org.nordavia.lib.view.redraw.DMReDrawView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws its stickers and lets a finger edit them: a touch on a sticker selects it and drags it,
 * the selected one shows a frame with a delete handle at its first corner and a scale handle at
 * the opposite corner. A touch outside every sticker clears the selection and is not consumed.
 */
public class DMStickerCanvasView extends DMReDrawView {
    /**
     * Handle radius in dp; the constructor converts it to pixels, and a touch counts as on a
     * handle within 1.5 radii.
     */
    private static final float HANDLE_DP = 12f;
    /**
     * Smallest width, in dp, that scaling may shrink a sticker to.
     */
    private static final float MIN_SIZE_DP = 16f;
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE = 2;

    /**
     * Iterators work on a snapshot, so adding or removing items during drawing does not disturb
     * the loop.
     */
    private final List<StickerItem> stickers = new CopyOnWriteArrayList<>();
    /**
     * May still point to an item that was hidden or removed through getStickers, which is why
     * drawing and touch handling check it first.
     */
    private StickerItem selected;
    private StickerCanvasListener canvasListener;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private final float minSize;

    /**
     * Set on ACTION_DOWN, read by ACTION_MOVE, and reset on ACTION_UP or ACTION_CANCEL.
     */
    private int mode = MODE_NONE;
    private boolean moved;
    private float lastX;
    private float lastY;
    /**
     * The finger-to-center distance and the scale factor when the scale handle was pressed;
     * scaleTo scales relative to these.
     */
    private float startDistance;
    private float startScale;

    public DMStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // For density 2, the radius is 24 px, the touch tolerance 36 px and the minimum size 32
        // px.
        handleRadius = HANDLE_DP * density;
        minSize = MIN_SIZE_DP * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setStrokeWidth(2 * density);
    }

    /**
     * Adds a sticker on top of the others with its translate, scale and rotate matrices (null
     * means identity) and selects it. Returns the sticker's index.
     */
    public int addSticker(Sticker sticker, Matrix translateMatrix, Matrix scaleMatrix, Matrix rotateMatrix) {
        // Matrices passed in are stored, not copied, and are later edited in place by moves and
        // scaling.
        StickerItem item = new StickerItem(sticker, new StickerTransform(translateMatrix, scaleMatrix, rotateMatrix));
        stickers.add(item);
        selected = item;
        invalidate();
        return stickers.size() - 1;
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    public void setStickerCanvasListener(StickerCanvasListener listener) {
        this.canvasListener = listener;
    }

    public void clearSelection() {
        if (selected != null) {
            // Unlike a touch outside every sticker, this calls no listener.
            selected = null;
            invalidate();
        }
    }

    /**
     * Draws the visible stickers, without frame or handles, e.g. into a bitmap for a video frame.
     */
    public void drawStickers(Canvas canvas) {
        for (StickerItem item : stickers) {
            Bitmap bitmap = item.getSticker().getBitmap();
            // Hidden items, and items with missing or recycled bitmaps, are skipped.
            if (item.isVisible() && bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, item.getTransform().getMatrix(), paint);
            }
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        drawStickers(canvas);
        if (selected == null || !selected.isVisible() || !stickers.contains(selected)) {
            return;
        }
        float[] corners = corners(selected);
        Path frame = new Path();
        frame.moveTo(corners[0], corners[1]);
        // i = 2, 4, 6 draws edges to the second, third and fourth corners, and close returns to
        // the first, so the frame follows rotation.
        for (int i = 2; i < 8; i += 2) {
            frame.lineTo(corners[i], corners[i + 1]);
        }
        frame.close();
        canvas.drawPath(frame, framePaint);

        // Delete handle: a red disc with a white cross.
        handlePaint.setColor(Color.RED);
        handlePaint.setStyle(Paint.Style.FILL);
        // The bitmap's top-left corner mapped to the canvas, the same point ACTION_DOWN tests for
        // delete.
        canvas.drawCircle(corners[0], corners[1], handleRadius, handlePaint);
        handlePaint.setColor(Color.WHITE);
        float d = handleRadius / 2;
        canvas.drawLine(corners[0] - d, corners[1] - d, corners[0] + d, corners[1] + d, handlePaint);
        canvas.drawLine(corners[0] - d, corners[1] + d, corners[0] + d, corners[1] - d, handlePaint);

        // Scale handle: a blue disc.
        handlePaint.setColor(Color.BLUE);
        // The bitmap's bottom-right corner, matched by the scale test in ACTION_DOWN.
        canvas.drawCircle(corners[4], corners[5], handleRadius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_NONE;
                moved = false;
                if (selected != null && selected.isVisible() && stickers.contains(selected)) {
                    float[] corners = corners(selected);
                    // Delete is tested before scale, so on a sticker small enough that one touch
                    // is near both corners, delete wins.
                    if (near(x, y, corners[0], corners[1])) {
                        StickerItem item = selected;
                        stickers.remove(item);
                        selected = null;
                        invalidate();
                        if (canvasListener != null) {
                            canvasListener.onStickerDeleted(item);
                        }
                        return true;
                    }
                    if (near(x, y, corners[4], corners[5])) {
                        float[] center = center(selected);
                        // Kept at 1 or more, so scaleTo's division stays finite if the touch sits
                        // on the center.
                        startDistance = Math.max(1f, distance(x, y, center[0], center[1]));
                        // Only the x factor is read; scaleTo writes the same value to both axes.
                        startScale = scaleOf(selected);
                        mode = MODE_SCALE;
                    }
                }
                if (mode == MODE_NONE) {
                    // Also reached when the touch lands on the selected sticker's body, which
                    // selects it again and repeats onStickerSelected.
                    StickerItem hit = findStickerAt(x, y);
                    if (hit == null) {
                        if (selected != null) {
                            selected = null;
                            invalidate();
                            if (canvasListener != null) {
                                canvasListener.onSelectionCleared();
                            }
                        }
                        // An unconsumed ACTION_DOWN means this view receives no further events of
                        // the gesture.
                        return false;
                    }
                    selected = hit;
                    mode = MODE_MOVE;
                    invalidate();
                    if (canvasListener != null) {
                        canvasListener.onStickerSelected(hit);
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null || mode == MODE_NONE) {
                    return false;
                }
                if (mode == MODE_MOVE) {
                    // The translate matrix is applied last, so the finger's delta moves the
                    // sticker in canvas pixels whatever its scale or rotation; a finger going from
                    // (100, 100) to (110, 95) shifts it by (10, -5).
                    selected.getTransform().translateMatrix.postTranslate(x - lastX, y - lastY);
                } else {
                    scaleTo(selected, x, y);
                }
                moved = true;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reported for drags and scale gestures alike, but only when at least one move
                // happened.
                if (moved && selected != null && canvasListener != null) {
                    canvasListener.onStickerMoved(selected);
                }
                mode = MODE_NONE;
                moved = false;
                return true;
            default:
                // Other actions, such as a second pointer going down, are consumed only while a
                // gesture is active.
                return mode != MODE_NONE;
        }
    }

    /**
     * Scales the item about its center so that the center-to-finger distance follows the finger;
     * the sticker never gets narrower than the minimum size.
     */
    private void scaleTo(StickerItem item, float x, float y) {
        float[] center = center(item);
        // With startScale 1 and startDistance 100, a finger 150 px from the center gives a scale
        // of 1.5.
        float scale = startScale * distance(x, y, center[0], center[1]) / startDistance;
        int width = Math.max(1, item.getSticker().getWidth());
        // The floor is based on the bitmap's own width: with minSize 32 px and a bitmap 320 px
        // wide, the scale stays at 0.1 or more.
        scale = Math.max(scale, minSize / width);
        StickerTransform transform = item.getTransform();
        transform.scaleMatrix.setScale(scale, scale);
        float[] newCenter = center(item);
        // Scaling about the top-left corner moves the center, so the translation is shifted back
        // by the difference to keep the center still.
        transform.translateMatrix.postTranslate(center[0] - newCenter[0], center[1] - newCenter[1]);
    }

    private StickerItem findStickerAt(float x, float y) {
        // Searches back to front, so the topmost sticker under the finger wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            StickerItem item = stickers.get(i);
            if (!item.isVisible()) {
                continue;
            }
            Matrix inverse = new Matrix();
            // A matrix that cannot be inverted, such as one with zero scale, makes the item
            // untouchable.
            if (!item.getTransform().getMatrix().invert(inverse)) {
                continue;
            }
            float[] point = {x, y};
            inverse.mapPoints(point);
            Sticker sticker = item.getSticker();
            // The touch, mapped back to bitmap space, must fall inside the bitmap, edges included.
            if (point[0] >= 0 && point[1] >= 0 && point[0] <= sticker.getWidth() && point[1] <= sticker.getHeight()) {
                return item;
            }
        }
        return null;
    }

    /**
     * The item's four corners on the canvas, clockwise from its bitmap's top-left corner.
     */
    private float[] corners(StickerItem item) {
        float w = item.getSticker().getWidth();
        float h = item.getSticker().getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        item.getTransform().getMatrix().mapPoints(points);
        return points;
    }

    private float[] center(StickerItem item) {
        float[] point = {item.getSticker().getWidth() / 2f, item.getSticker().getHeight() / 2f};
        item.getTransform().getMatrix().mapPoints(point);
        return point;
    }

    private static float scaleOf(StickerItem item) {
        float[] values = new float[9];
        item.getTransform().scaleMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private boolean near(float x, float y, float px, float py) {
        return distance(x, y, px, py) <= handleRadius * 1.5f;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    /**
     * Hears what a finger did to the stickers.
     */
    public interface StickerCanvasListener {
        void onStickerSelected(StickerItem item);

        void onStickerDeleted(StickerItem item);

        void onStickerMoved(StickerItem item);

        void onSelectionCleared();
    }
}
