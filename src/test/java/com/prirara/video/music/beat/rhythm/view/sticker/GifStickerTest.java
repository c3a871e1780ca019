package com.prirara.video.music.beat.rhythm.view.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.sticker.drawable.BaseDrawable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A downloaded GIF as the editor adds it: StickerControl makes the sticker from the file and the
 * canvas moves it to the frame of the play time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifStickerTest {
    private static final int BLUE = 0xFF2962FF;
    private static final int WHITE = 0xFFFFFFFF;

    @Test
    public void gifStickerShowsTheFrameOfThePlayTime() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GifStickerCanvasView canvas = new GifStickerCanvasView(activity, null);
        activity.setContentView(canvas);
        shadowOf(Looper.getMainLooper()).idle();
        StickerControl control = new StickerControl(canvas);
        // The store's bounce.gif: three 100 ms frames of a blue square at y 2, 8 and 14.
        File gif = new File(activity.getFilesDir(), "bounce.gif");
        Files.copy(Paths.get("stubs/server/data/gif/bounce.gif"), gif.toPath());

        BaseDrawable sticker = control.createGifSticker(activity, 1, gif.getPath(), canvas.getWidth(), canvas.getHeight());
        assertNotNull(sticker);
        control.addSticker(sticker);
        Bitmap frame = sticker.getBitmap();
        assertEquals(24, frame.getWidth());
        assertEquals(BLUE, frame.getPixel(12, 4));

        canvas.setTime(150);
        assertEquals(WHITE, sticker.getBitmap().getPixel(12, 4));
        assertEquals(BLUE, sticker.getBitmap().getPixel(12, 12));
        canvas.setTime(250);
        assertEquals(BLUE, sticker.getBitmap().getPixel(12, 18));
        // The GIF loops: 350 ms is 50 ms into the second round, the first frame again.
        canvas.setTime(350);
        assertEquals(BLUE, sticker.getBitmap().getPixel(12, 4));
        assertEquals(WHITE, sticker.getBitmap().getPixel(12, 18));
    }

    @Test
    public void stillGifWithoutAFrameDelayKeepsItsFrameAtAnyPlayTime() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GifStickerCanvasView canvas = new GifStickerCanvasView(activity, null);
        activity.setContentView(canvas);
        shadowOf(Looper.getMainLooper()).idle();
        StickerControl control = new StickerControl(canvas);
        // One white 1x1 frame and no frame delay, so the GIF lasts 0 ms.
        File gif = new File(activity.getFilesDir(), "still.gif");
        Files.write(gif.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 0x01, 0, 0x3B});

        BaseDrawable sticker = control.createGifSticker(activity, 1, gif.getPath(), canvas.getWidth(), canvas.getHeight());
        control.addSticker(sticker);
        canvas.setTime(150);
        assertEquals(WHITE, sticker.getBitmap().getPixel(0, 0));
    }
}
