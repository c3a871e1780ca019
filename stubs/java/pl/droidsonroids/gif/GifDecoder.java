/*
 * Stand-in for android-gif-drawable's GifDecoder, whose native library cannot load under the
 * test host: the same calls, with the decoding handed to Glide's pure-Java StandardGifDecoder.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;

/**
 * Decodes a GIF's frames on request into a bitmap the caller owns.
 */
public class GifDecoder {
    private final StandardGifDecoder decoder;
    private final int[] durations;
    private final int duration;
    private int[] pixels;

    public GifDecoder(InputSource inputSource) throws IOException {
        decoder = new StandardGifDecoder(new PlainBitmapProvider());
        // Unlike the library, which passes the source to its native decoder, this stub reads the
        // whole GIF into memory and decodes it with Glide's StandardGifDecoder; a read error or
        // zero frames ends in an IOException here.
        int status = decoder.read(inputSource.read());
        if (status != StandardGifDecoder.STATUS_OK || decoder.getFrameCount() <= 0) {
            decoder.clear();
            throw new IOException("Not a readable GIF (status " + status + ")");
        }
        durations = new int[decoder.getFrameCount()];
        int total = 0;
        for (int i = 0; i < durations.length; i++) {
            durations[i] = decoder.getDelay(i);
            total += durations[i];
        }
        duration = total;
    }

    public int getWidth() {
        return decoder.getWidth();
    }

    public int getHeight() {
        return decoder.getHeight();
    }

    public int getNumberOfFrames() {
        return durations.length;
    }

    public int getFrameDuration(int index) {
        if (index < 0 || index >= durations.length) {
            throw new IndexOutOfBoundsException("Frame index is out of bounds");
        }
        return durations[index];
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Draws frame index into buffer, which must be at least the GIF's size. Frames are composed in
     * order, so going back starts again from the first one.
     */
    public void seekToFrame(int index, Bitmap buffer) {
        if (buffer.isRecycled()) {
            throw new IllegalArgumentException("Bitmap is recycled");
        }
        if (buffer.getWidth() < getWidth() || buffer.getHeight() < getHeight()) {
            throw new IllegalArgumentException("Bitmap is too small, size must be greater than or equal to GIF size");
        }
        index = Math.max(0, Math.min(index, durations.length - 1));
        int width = getWidth();
        int height = getHeight();
        if (pixels == null || decoder.getCurrentFrameIndex() != index) {
            if (decoder.getCurrentFrameIndex() >= index) {
                decoder.resetFrameIndex();
            }
            Bitmap frame = null;
            while (decoder.getCurrentFrameIndex() < index) {
                decoder.advance();
                Bitmap next = decoder.getNextFrame();
                if (frame != null) {
                    frame.recycle();
                }
                frame = next;
                if (frame == null) {
                    return;
                }
            }
            if (pixels == null) {
                pixels = new int[width * height];
            }
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            frame.recycle();
        }
        buffer.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public void recycle() {
        decoder.clear();
        pixels = null;
    }

    private static class PlainBitmapProvider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
            bitmap.recycle();
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
