package com.prirara.video.music.beat.rhythm.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins the encoders of one recording. Every encoder that prepared a codec adds its track and then
 * asks for the start; the muxer starts once all of them have asked, and wakes the encoders that
 * wait on this object. An encoder released without a track is no longer waited for. When the last
 * encoder is released the output is closed. This base class writes nowhere; FileMuxer writes a
 * file.
 */
public class Muxer {
    private final List<MediaEncoder> encoders = new ArrayList<>();
    private int expectedTracks;
    private int requestedStarts;
    private int runningEncoders;
    private int trackCount;
    private boolean started;
    private boolean closed;

    public Muxer() {
    }

    synchronized void addEncoder(MediaEncoder encoder) {
        encoders.add(encoder);
    }

    public void prepare() throws IOException {
        for (MediaEncoder encoder : encoders) {
            encoder.prepare();
            if (encoder.mediaCodec != null) {
                synchronized (this) {
                    expectedTracks++;
                    runningEncoders++;
                }
            }
        }
    }

    public void start() {
        for (MediaEncoder encoder : encoders) {
            encoder.onStart();
        }
    }

    /**
     * Asks every encoder to stop: cancel stops them at once, otherwise they finish their tail
     * first. Returns true when all of them stopped at once.
     */
    public boolean stop(boolean cancel) {
        boolean stopped = true;
        for (MediaEncoder encoder : encoders) {
            if (!encoder.onStop(cancel)) {
                stopped = false;
            }
        }
        synchronized (this) {
            if (runningEncoders <= 0) {
                close();
            }
        }
        return stopped;
    }

    public synchronized int addTrack(MediaFormat format) {
        if (started) {
            throw new IllegalStateException("muxer already started");
        }
        return trackCount++;
    }

    public synchronized boolean requestStart() {
        requestedStarts++;
        startIfReady();
        return started;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info) {
    }

    /**
     * Called once by each prepared encoder when it releases its codec.
     */
    synchronized void onEncoderReleased(MediaEncoder encoder) {
        runningEncoders--;
        if (!encoder.muxerStarted) {
            expectedTracks--;
            startIfReady();
        }
        if (runningEncoders <= 0) {
            close();
        }
    }

    /**
     * Waits until the output has been closed, after the last encoder's release.
     */
    public synchronized void awaitClose() throws InterruptedException {
        while (!closed) {
            wait();
        }
    }

    private void startIfReady() {
        if (!started && !closed && requestedStarts > 0 && requestedStarts >= expectedTracks) {
            startOutput();
            started = true;
            notifyAll();
        }
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            stopOutput(started);
        } catch (Exception e) {
            e.printStackTrace();
        }
        started = false;
        notifyAll();
    }

    protected void startOutput() {
    }

    /**
     * Ends the output; wasStarted is false when no track was ever started.
     */
    protected void stopOutput(boolean wasStarted) {
    }
}
