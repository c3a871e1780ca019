/*
 * Encodes frames drawn into the codec's input Surface as H.264 and passes them to the shared muxer
 * through the MediaEncoder thread. The constructor starts the thread, and prepare() builds the
 * codec and surface and reports onStart to the listener. endFrame() queues one drain per rendered
 * frame, and stopping ends the stream through the codec's surface signal.
 */
package com.prirara.video.music.beat.rhythm.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

/**
 * H.264 encoder fed through an input Surface: the renderer draws each frame into that surface and
 * calls endFrame() after swapping it.
 */
public class VideoEncoder extends MediaEncoder {
    private static final String TAG = "VideoEncoder";
    private static final String MIME_TYPE = "video/avc";
    // Frames come from the 50 ms playback timer.
    private static final int FRAME_RATE = 20;
    private static final float BITS_PER_PIXEL = 0.25f;

    private final int width;
    private final int height;
    private Surface inputSurface;

    public VideoEncoder(Muxer muxer, Listener listener, int width, int height, EncoderConfig config) {
        super(muxer, listener, config);
        this.width = width;
        this.height = height;
        init();
    }

    /**
     * The encoder's input surface, or null until the encoder is prepared.
     */
    public Surface getInputSurface() {
        return inputSurface;
    }

    public void endFrame() {
        frameAvailableSoon();
    }

    @Override
    protected void prepare() {
        // Resets the shared state so a freshly prepared encoder has no track and no end of stream.
        trackIndex = -1;
        isEOS = false;
        muxerStarted = false;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // For example, 720 by 1280 at 20 fps gives 0.25 × 20 × 921,600 = 4,608,000 bits per
            // second.
            format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (BITS_PER_PIXEL * FRAME_RATE * width * height));
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface must be created after configure() and before start().
            inputSurface = mediaCodec.createInputSurface();
            mediaCodec.start();
        } catch (Exception e) {
            Log.e(TAG, "prepare", e);
            // On failure the codec is left null, so the muxer does not count this encoder and the
            // listener gets no onStart.
            if (mediaCodec != null) {
                mediaCodec.release();
                mediaCodec = null;
            }
            return;
        }
        if (mediaListener != null) {
            mediaListener.onStart(this);
        }
    }

    @Override
    protected void signalEndOfInputStream() {
        if (mediaCodec != null) {
            // Surface input has no input buffers to flag, so the codec's own call ends the stream;
            // isEOS still switches drain to its longer poll limit.
            mediaCodec.signalEndOfInputStream();
        }
        isEOS = true;
    }

    @Override
    protected void release() {
        // The codec is stopped before its input surface is released.
        super.release();
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
