/*
 * Draws each overlay once on a blank 360 x 640 bitmap with native graphics and counts the pixels
 * that are not transparent. It checks that every tag draws on a beat, that HeartFour starts
 * drawing only at volume 0.35, and that the heart drawn on a beat is larger than the quiet one.
 */
package com.prirara.video.music.beat.rhythm.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.prirara.video.music.beat.rhythm.core.EffectFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayTest {
    /**
     * The same 25 tags that EffectFactoryTest expects.
     */
    private static final String[] TAGS = {"water", "music", "emoji", "ParticleLine", "ParticleLine2", "heart",
            "BirthdayCake", "BirthdayLight", "cloud", "NightCar", "MusicWave", "Dolphin", "Radio", "Yeah",
            "Elephant", "Lamp", "BirthdayParty", "GradientFrame", "JumpLine", "JumpRect", "HeartTwo",
            "LoveWords", "HeartFour", "HeartFive", "HeatOne"};

    private final Context context = RuntimeEnvironment.getApplication();
    // One reported particle in the middle, as the particle renderers report them: x, y, value.
    private final CopyOnWriteArrayList<Float> points = new CopyOnWriteArrayList<>(Arrays.asList(0f, 0f, -1f));

    /**
     * Each call starts from a new, fully transparent bitmap, so the count covers only what the
     * overlay drew. The alpha test is the same as in GlRecorder.visiblePixels.
     */
    private int visiblePixelsAfter(Overlay overlay, float volume) {
        Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(frame), volume, context, points);
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        int visible = 0;
        for (int pixel : pixels) {
            if (pixel >>> 24 != 0) {
                visible++;
            }
        }
        return visible;
    }

    @Test
    public void everyOverlayDrawsOnABeat() {
        for (String tag : TAGS) {
            // At volume 0.5 each overlay must cover more than 100 pixels.
            assertTrue(tag + " drew nothing", visiblePixelsAfter(EffectFactory.createEffect(tag), 0.5f) > 100);
        }
    }

    @Test
    public void aBeatStartsAtVolume035() {
        Overlay hearts = EffectFactory.createEffect("HeartFour");
        // 0.34 is just below the threshold and draws nothing; 0.35 draws.
        assertEquals(0, visiblePixelsAfter(hearts, 0.34f));
        assertTrue(visiblePixelsAfter(hearts, 0.35f) > 100);

        // The beat swells the heart beyond its quiet size.
        Overlay heart = EffectFactory.createEffect("heart");
        // The quiet count is the baseline; the beat count must be larger.
        int quiet = visiblePixelsAfter(heart, 0.2f);
        assertTrue(visiblePixelsAfter(heart, 0.35f) > quiet);
    }
}
