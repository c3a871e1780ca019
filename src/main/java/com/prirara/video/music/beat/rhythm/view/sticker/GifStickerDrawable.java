/*
 * Decodes an animated GIF into one reused bitmap and shows the current frame as this sticker
 * drawable's bitmap. loadFromAssets or loadFromFile must run first; both go through loadSource,
 * which swaps in a fresh decoder and bitmap and shows frame 0. seekToTime then maps a playback
 * time to a frame and redraws only when that frame differs from the one shown. Until a GIF is
 * loaded, intrinsic size and seeking fall back to the base drawable and to returning false.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.IOException;

import org.nordavia.lib.sticker.drawable.BaseDrawable;

import pl.droidsonroids.gif.GifDecoder;
import pl.droidsonroids.gif.InputSource;

public class GifStickerDrawable extends BaseDrawable {
    private GifDecoder gifDecoder;
    private int currentFrame = 0;
    private Bitmap frameBitmap;
    /**
     * Subtracted from each requested time before looping; it starts at 0, which leaves times
     * unchanged.
     */
    private int timeOffset = 0;

    public GifStickerDrawable(int density) {
        super(density);
    }

    private void loadSource(InputSource inputSource) throws IOException {
        // The previous decoder is released before a new one replaces it, so loading twice does not
        // keep two decoders alive.
        if (gifDecoder != null) {
            gifDecoder.recycle();
            gifDecoder = null;
        }

        gifDecoder = new GifDecoder(inputSource);
        // Starting from frame 0 means a later seek that lands in frame 0's window reports no
        // change.
        currentFrame = 0;

        if (frameBitmap != null) {
            if (!frameBitmap.isRecycled()) {
                frameBitmap.recycle();
            }
        }
        // The bitmap matches the GIF's own size and is reused for every later frame.
        frameBitmap = Bitmap.createBitmap(gifDecoder.getWidth(), gifDecoder.getHeight(), Bitmap.Config.ARGB_4444);
        gifDecoder.seekToFrame(currentFrame, frameBitmap);

        this.setBitmap(frameBitmap);
    }

    @Override
    public int getIntrinsicHeight() {
        if (gifDecoder != null) {
            return gifDecoder.getHeight();
        }
        return super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        if (gifDecoder != null) {
            return gifDecoder.getWidth();
        }
        return super.getIntrinsicWidth();
    }

    public void loadFromAssets(AssetManager assets, String name) throws IOException {
        loadSource(new InputSource.AssetSource(assets, name));
    }

    public void loadFromFile(String path) throws IOException {
        loadSource(new InputSource.FileSource(path));
    }

    public boolean seekToTime(int timePoint) {
        if (gifDecoder != null) {
            int elapsed = timePoint - timeOffset;
            int duration = gifDecoder.getDuration();
            // Loops the animation, e.g. timePoint 2300 and duration 1000 gives time 300. A GIF
            // without frame delays has no loop, so no frame window matches and frame 0 stays.
            int time = duration > 0 ? elapsed % duration : elapsed;

            // Java's remainder keeps the sign, so a time before timeOffset stays negative (elapsed
            // -200 with duration 1000 gives -200) and nothing is drawn.
            if (time < 0) {
                return false;
            }

            int previousTime = 0;
            // Walks cumulative frame durations. With 100 ms frames, time 300 starts frame 3, as
            // frame 2's window closes at 300.
            for (int i = 0; i < gifDecoder.getNumberOfFrames(); i++) {
                if (time >= previousTime) {
                    previousTime += gifDecoder.getFrameDuration(i);
                    // i is the frame to show at this time; only redraw when it changes
                    if (time < previousTime && currentFrame != i) {
                        currentFrame = i;

                        // The bitmap may have been recycled elsewhere, so it is rebuilt at the
                        // GIF's size before the decoder draws into it.
                        if (frameBitmap == null || frameBitmap.isRecycled()) {
                            frameBitmap = Bitmap.createBitmap(gifDecoder.getWidth(), gifDecoder.getHeight(), Bitmap.Config.ARGB_4444);
                        }
                        gifDecoder.seekToFrame(currentFrame, frameBitmap);

                        this.setBitmap(frameBitmap);
                        return true;
                    }
                }
            }
        }

        return false;//frame has not changed
    }
}
