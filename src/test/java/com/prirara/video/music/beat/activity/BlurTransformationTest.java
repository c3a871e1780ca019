/*
 * Checks two things under native graphics. The share placeholder drawable keeps a fixed resource
 * number and decodes to a bitmap. The blur transformation, given a 40×40 picture that is black on
 * the left half and white on the right, returns a copy of half the size whose sides keep their
 * darkness and lightness.
 */
package com.prirara.video.music.beat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.dj.music.beat.video.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics makes canvas drawing and pixel reads work on real pixel data, which the colour
 * checks at the end rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurTransformationTest {

    @Test
    public void sharePlaceholderKeepsItsNumberAndBlurWorksOnADownscaledCopy() {
        Context context = RuntimeEnvironment.getApplication();
        // ShareActivity's placeholder, R.drawable.share_placeholder, keeps this number.
        assertEquals(2131231156, R.drawable.share_placeholder);
        // Decoding yields a non-null bitmap only if the resource at that number holds a readable
        // image.
        assertNotNull(BitmapFactory.decodeResource(context.getResources(), 2131231156));

        // Columns 0 to 19 are black and columns 20 to 39 white, so the edge between them lies at x
        // = 20.
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                source.setPixel(x, y, x < 20 ? Color.BLACK : Color.WHITE);
            }
        }
        // Glide's adapter pool keeps no bitmaps, so the transformation works on freshly made ones.
        BitmapPoolAdapter pool = new BitmapPoolAdapter();
        Bitmap blurred = new BlurTransformation(context, pool, 3, 2).transform(pool, source, 40, 40);

        // Asking for 40×40 from a 40×40 source still gives 20×20: the transformation halves the
        // size itself.
        assertEquals(20, blurred.getWidth());
        assertEquals(20, blurred.getHeight());
        // The downscaled copy keeps the picture: dark on the left, light on the right.
        assertTrue(Color.red(blurred.getPixel(2, 10)) < 64);
        assertTrue(Color.red(blurred.getPixel(17, 10)) > 192);
    }
}
