/*
 * Builds a vertical layout with the sticker canvas above a RecyclerView of sticker rows, then
 * wires a StickerControl to the StickerManager and drives it the way the editor does. Each test
 * makes a sticker, registers a TimedSticker for it with the manager and adds its drawable to the
 * canvas. It then checks placement, timed visibility, touch handling or manager indexing, reading
 * the on-screen geometry from the scale and translate matrices of the canvas's StickerItem. The
 * control's delete callback removes the key from the manager and refreshes the rows, so the list
 * follows the canvas.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.instatextview.textview.ShowTextStickerView;
import org.nordavia.lib.sticker.drawable.BaseDrawable;
import org.nordavia.lib.sticker.model.StickerItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The image sticker path as the editor joins it: StickerControl makes the sticker, the
 * GifStickerCanvasView shows it, StickerManager times it and ImageStickerAdapter lists its row.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerControlTest {
    private GifStickerCanvasView canvas;
    private RecyclerView rows;
    private StickerManager manager;
    private StickerControl control;

    /**
     * Canvas and rows each get weight 1 with zero height, so they split the activity's height in
     * half. The idle at the end lets that layout run, so canvas.getWidth() is non-zero by the time
     * a sticker is created from it.
     */
    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        canvas = new GifStickerCanvasView(activity, null);
        rows = new RecyclerView(activity);
        root.addView(canvas, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(rows, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(root);

        manager = StickerManager.getInstance();
        control = new StickerControl(canvas);
        control.setStickerManager(manager);
        control.setListener(new StickerControl.OnStickerListener() {
            @Override
            public void onStickerAdded() {
            }

            @Override
            public void onStickerDeleted(int key) {
                manager.removeByKey(key);
                rows.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onStickerMoved() {
            }

            @Override
            public void onStickerCleared() {
            }

            @Override
            public void onStickerSelected(int key) {
            }
        });
        rows.setLayoutManager(new LinearLayoutManager(activity));
        // The rows list the manager's GIF list; pick registers its stickers as type 4, and the
        // first test expects each of them to show up as a row here.
        rows.setAdapter(new ImageStickerAdapter(activity, manager.getGifList()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the editor does with a picked picture: make it, time it, put it on the canvas.
     */
    private TimedSticker pick(int width, int height) {
        // The canvas size is passed in so the control can place the sticker; the first test checks
        // that a 200x100 picture ends up centred and one fifth of the canvas width across.
        BaseDrawable source = control.createImageSticker(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888),
                canvas.getWidth(), canvas.getHeight(), "1.png");
        TimedSticker timed = new TimedSticker();
        // The timed record uses the drawable's id as its key, and that id is what matches the
        // manager entry to the canvas item.
        timed.key = source.id;
        timed.source = source;
        timed.type = 4;
        manager.add(timed);
        control.addSticker(source);
        // The rows are refreshed by hand and the looper is idled, so the RecyclerView lays out the
        // new row before the caller checks it.
        rows.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        return timed;
    }

    /**
     * Maps the four corners, in the order top-left, top-right, bottom-right and bottom-left,
     * through the scale matrix and then the translate matrix, giving canvas points as x,y pairs.
     * Indexes 0,1 hold the top-left corner and 4,5 the bottom-right, so averaging those two gives
     * the centre, and c[2]-c[0] gives the width. Only these two matrices are applied.
     */
    private static float[] corners(StickerItem item) {
        float w = item.getSticker().getWidth();
        float h = item.getSticker().getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        Matrix matrix = new Matrix(item.getTransform().scaleMatrix);
        matrix.postConcat(item.getTransform().translateMatrix);
        matrix.mapPoints(points);
        return points;
    }

    private boolean touch(int action, float x, float y) {
        // The event goes through the canvas's own dispatch, and the return value tells whether it
        // was consumed. The event is recycled afterwards because obtain takes events from a shared
        // pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean handled = canvas.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    @Test
    public void pickedImageStickerIsCentredOnCanvasAtAFifthOfItsWidthWithARow() {
        TimedSticker timed = pick(200, 100);

        assertTrue(canvas.getWidth() > 0);
        assertEquals(1, control.getStickerCount());
        StickerItem item = canvas.getStickers().get(0);
        assertEquals(timed.key, item.getSticker().id);
        float[] c = corners(item);
        // The drawn width must be one fifth of the canvas width, within half a pixel, whatever
        // size the picture itself has.
        assertEquals(canvas.getWidth() / 5f, c[2] - c[0], 0.5f);
        assertEquals(canvas.getWidth() / 2f, (c[0] + c[4]) / 2, 0.5f);
        assertEquals(canvas.getHeight() / 2f, (c[1] + c[5]) / 2, 0.5f);
        // One picked sticker gives one row, and that row carries a seek bar.
        assertEquals(1, rows.getChildCount());
        assertNotNull(rows.getChildAt(0).findViewById(com.zenrarel.libmusicbeat.R.id.seek_bar));
    }

    @Test
    public void textStickerIsCentredAtItsOwnSizeAndItsRowGetsThePreviewFile() {
        ShowTextStickerView field = new ShowTextStickerView(canvas.getContext(), null);
        // The text field is tied to the canvas before the sticker is made. The resulting text
        // sticker keeps its own width, unlike a picture, which is scaled to a fifth of the canvas.
        field.setStickerCanvasView(canvas);
        field.setText("Hi");
        BaseDrawable text = field.createTextSticker();
        control.setTextView(field);
        TimedSticker timed = new TimedSticker();
        timed.key = text.id;
        timed.type = 2;
        timed.source = text;
        manager.add(timed);
        control.addSticker(text);
        control.setTextBitmap(text.getBitmap());

        float[] c = corners(canvas.getStickers().get(0));
        assertEquals(text.getWidth(), c[2] - c[0], 0.5f);
        assertEquals(canvas.getWidth() / 2f, (c[0] + c[4]) / 2, 0.5f);
        // After setTextBitmap the sticker's path must name a non-empty file, which is the preview
        // the text row uses.
        assertTrue(new File(text.getPath()).length() > 0);
        // Text rows come from a separate adapter over the manager's text list, so the rows view is
        // switched over to it before its children are counted.
        rows.setAdapter(new TextStickerAdapter(canvas.getContext(), manager.getTextList()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void stickerShowsAndTakesTouchesOnlyInsideItsTimeRange() {
        TimedSticker timed = pick(200, 100);
        // Start and end are fractions of the total length, so with a 10000 ms total this range
        // runs from 5000 to 8000 ms. That puts 2000 ms before the range, 6000 ms inside it and
        // 9000 ms after it.
        timed.startTime = 0.5f;
        timed.endTime = 0.8f;
        float[] c = corners(canvas.getStickers().get(0));
        float cx = (c[0] + c[4]) / 2;
        float cy = (c[1] + c[5]) / 2;

        control.updateTime(2000, 10000);
        assertFalse(canvas.getStickers().get(0).isVisible());
        // While the sticker is hidden, a touch at its own centre is not consumed.
        assertFalse(touch(MotionEvent.ACTION_DOWN, cx, cy));

        control.updateTime(6000, 10000);
        assertTrue(canvas.getStickers().get(0).isVisible());
        assertTrue(touch(MotionEvent.ACTION_DOWN, cx, cy));
        // The finger is lifted so the gesture ends before the next time update.
        touch(MotionEvent.ACTION_UP, cx, cy);

        control.updateTime(9000, 10000);
        assertFalse(canvas.getStickers().get(0).isVisible());
    }

    @Test
    public void fingerMovesAndScalesTheSticker() {
        pick(200, 100);
        StickerItem item = canvas.getStickers().get(0);
        float[] c = corners(item);
        float cx = (c[0] + c[4]) / 2;
        float cy = (c[1] + c[5]) / 2;

        // Drag the body 30 px right.
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        // A 30 px move shifts every corner by 30 px; only the top-left x is checked.
        touch(MotionEvent.ACTION_MOVE, cx + 30, cy);
        touch(MotionEvent.ACTION_UP, cx + 30, cy);
        float[] moved = corners(item);
        assertEquals(c[0] + 30, moved[0], 0.5f);

        // Drag the scale handle out to twice its distance from the centre: twice the size, same centre.
        float mx = (moved[0] + moved[4]) / 2;
        float my = (moved[1] + moved[5]) / 2;
        // Pressing the bottom-right corner takes hold of the scale handle. The target
        // 2*corner-centre doubles its distance from the centre; for a centre at (100, 50) and a
        // corner at (120, 60), the target is (140, 70).
        touch(MotionEvent.ACTION_DOWN, moved[4], moved[5]);
        touch(MotionEvent.ACTION_MOVE, 2 * moved[4] - mx, 2 * moved[5] - my);
        touch(MotionEvent.ACTION_UP, 2 * moved[4] - mx, 2 * moved[5] - my);
        float[] scaled = corners(item);
        assertEquals(2 * (moved[2] - moved[0]), scaled[2] - scaled[0], 0.5f);
        assertEquals(mx, (scaled[0] + scaled[4]) / 2, 0.5f);
    }

    @Test
    public void joinedIndexReachesTheVideoStickerAndTheGifStickerOnceEach() {
        // Video stickers (type 3) and GIF stickers (type 4) are held in one manager. get(i)
        // indexes both together in the order they were added, while sizeOfType counts a single
        // type.
        TimedSticker video = new TimedSticker();
        video.type = 3;
        TimedSticker gif = new TimedSticker();
        gif.type = 4;
        manager.add(video);
        manager.add(gif);

        assertEquals(2, manager.size());
        assertSame(video, manager.get(0));
        assertSame(gif, manager.get(1));
        assertEquals(1, manager.sizeOfType(3));
    }
}
