package com.prirara.video.music.beat.rhythm.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the tracks into an MPEG-4 file at the given path.
 */
public class FileMuxer extends Muxer {
    private final MediaMuxer mediaMuxer;

    public FileMuxer(String path) throws IOException {
        mediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    @Override
    public synchronized int addTrack(MediaFormat format) {
        super.addTrack(format);
        return mediaMuxer.addTrack(format);
    }

    @Override
    public synchronized void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (isStarted()) {
            mediaMuxer.writeSampleData(trackIndex, buffer, info);
        }
    }

    @Override
    protected void startOutput() {
        mediaMuxer.start();
    }

    @Override
    protected void stopOutput(boolean wasStarted) {
        try {
            // MediaMuxer.stop throws unless the muxer was started.
            if (wasStarted) {
                mediaMuxer.stop();
            }
        } finally {
            mediaMuxer.release();
        }
    }
}
