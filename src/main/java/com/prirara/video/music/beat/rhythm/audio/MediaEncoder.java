/*
 * Runs one codec on its own thread and moves its encoded output into a shared Muxer. The
 * constructor registers with the muxer, and init() starts the thread and blocks until it is
 * waiting. The muxer then calls prepare() and onStart(), and each frameAvailableSoon() call adds
 * one pending drain for the thread to work off. A stop request makes the thread drain, end the
 * input stream, collect the tail and release the codec, which tells the listener and the muxer.
 * The flags and the drain counter are shared between callers and the thread under the sync lock.
 */
package com.prirara.video.music.beat.rhythm.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Base of the encoders of one recording. Each runs on its own thread: init() starts it, the muxer
 * prepares and starts it, frameAvailableSoon() asks it to drain the codec into the muxer, and a
 * stop request ends the stream, drains the tail and releases the codec.
 */
public abstract class MediaEncoder implements Runnable {
    private static final String TAG = "MediaEncoder";
    /**
     * Each dequeue waits at most 10 ms, so drain gives up after about 60 ms of empty polls while
     * running and about 1 s after end of stream.
     */
    private static final long TIMEOUT_USEC = 10000;
    // Empty polls allowed before drain returns, while running and after end of stream.
    private static final int MAX_EMPTY_POLLS = 5;
    private static final int MAX_EOS_POLLS = 100;

    public interface Listener {
        void onStart(MediaEncoder encoder);

        void onStop();

        void onRelease(MediaEncoder encoder);
    }

    protected final Object sync = new Object();
    protected volatile boolean isCapturing;
    protected volatile boolean requestStop;
    /**
     * Pending drain requests, read and changed only under sync; run() takes one per loop pass, so
     * frames queued before the thread wakes each get a drain pass.
     */
    protected int requestDrain;
    protected volatile boolean isEOS;
    protected volatile boolean muxerStarted;
    protected int trackIndex = -1;
    protected MediaCodec mediaCodec;
    protected MediaFormat mediaFormat;
    protected Muxer muxer;
    protected Listener mediaListener;
    protected EncoderConfig config;
    protected long recordStartTimeUs;
    /**
     * Set when the thread's loop ends on an exception other than an interrupt.
     */
    protected volatile boolean hasError;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Time stamp of the last written sample; drain keeps written time stamps from dropping below
     * it.
     */
    private long prevPTSUs;

    public MediaEncoder(Muxer muxer, Listener listener, EncoderConfig config) {
        this.muxer = muxer;
        this.mediaListener = listener;
        this.config = config;
        if (muxer != null) {
            // Registration alone does not make the muxer wait for this encoder; it is counted only
            // if prepare() leaves a codec in place.
            muxer.addEncoder(this);
        }
    }

    /**
     * Starts the encoder thread and returns once it waits for work.
     */
    protected void init() {
        synchronized (sync) {
            // The lock is held while the thread starts, so the thread cannot reach its notify in
            // run() before this wait has released the lock.
            new Thread(this, getClass().getSimpleName()).start();
            try {
                sync.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected abstract void prepare();

    protected void onStart() {
        synchronized (sync) {
            recordStartTimeUs = System.nanoTime() / 1000;
            isCapturing = true;
            requestStop = false;
            sync.notifyAll();
        }
    }

    /**
     * Asks the thread to end the stream and release the codec. Returns true: the encoder stops
     * on its own without waiting for anything else.
     */
    public boolean onStop(boolean encoderOnly) {
        synchronized (sync) {
            if (!requestStop) {
                requestStop = true;
                sync.notifyAll();
            }
        }
        if (mediaListener != null) {
            mediaListener.onStop();
        }
        return true;
    }

    public void frameAvailableSoon() {
        synchronized (sync) {
            if (!isCapturing || requestStop) {
                return;
            }
            requestDrain++;
            sync.notifyAll();
        }
    }

    @Override
    public void run() {
        synchronized (sync) {
            requestStop = false;
            requestDrain = 0;
            // Wakes the caller blocked in init().
            sync.notify();
        }
        while (true) {
            boolean stop;
            boolean drainNow;
            // Snapshots the flags and takes one drain request under the lock; the codec work below
            // runs outside it, so frameAvailableSoon() callers are not held up.
            synchronized (sync) {
                stop = requestStop;
                drainNow = requestDrain > 0;
                if (drainNow) {
                    requestDrain--;
                }
            }
            try {
                // Stop wins over pending drains: queued output is written, end of stream is
                // signalled, and the second drain uses the longer end-of-stream poll limit before
                // the codec is released.
                if (stop) {
                    drain();
                    signalEndOfInputStream();
                    drain();
                    release();
                    break;
                }
                if (drainNow) {
                    drain();
                } else {
                    synchronized (sync) {
                        // Re-checked under the lock so that a request arriving after the snapshot
                        // is not missed by waiting.
                        if (requestDrain == 0 && !requestStop) {
                            sync.wait();
                        }
                    }
                }
            } catch (InterruptedException e) {
                release();
                break;
            } catch (Exception e) {
                Log.e(TAG, "run", e);
                hasError = true;
                release();
                break;
            }
        }
        synchronized (sync) {
            requestStop = true;
            isCapturing = false;
        }
    }

    /**
     * Ends the input with an empty buffer flagged end of stream.
     */
    protected void signalEndOfInputStream() {
        encode(null, 0, getPTSUs());
    }

    /**
     * Queues length bytes of buffer (end of stream when length is 0) into the codec.
     */
    protected void encode(ByteBuffer buffer, int length, long presentationTimeUs) {
        // Nothing is queued once release() has cleared isCapturing or the codec.
        if (!isCapturing || mediaCodec == null) {
            return;
        }
        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
        // Up to 100 tries of 10 ms each, about 1 s, to get a free input buffer; after that
        // encode() returns without queuing anything.
        for (int tries = 0; isCapturing && tries < MAX_EOS_POLLS; tries++) {
            int index = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (index < 0) {
                continue;
            }
            ByteBuffer inputBuffer = inputBuffers[index];
            inputBuffer.clear();
            if (buffer != null) {
                inputBuffer.put(buffer);
            }
            // A length of 0 or less sends end of stream with no payload and sets isEOS, so drain
            // switches to its longer poll limit.
            if (length <= 0) {
                isEOS = true;
                mediaCodec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                mediaCodec.queueInputBuffer(index, 0, length, presentationTimeUs, 0);
            }
            return;
        }
    }

    /**
     * Moves the codec's output into the muxer. The first output format adds the track and waits
     * until the muxer has started.
     */
    protected void drain() {
        if (mediaCodec == null || muxer == null) {
            return;
        }
        ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
        int emptyPolls = 0;
        while (isCapturing) {
            int status = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // The count resets only when a sample is written; for example, while running, the
                // sixth empty poll in a row ends the drain.
                if (++emptyPolls > (isEOS ? MAX_EOS_POLLS : MAX_EMPTY_POLLS)) {
                    break;
                }
            } else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = mediaCodec.getOutputBuffers();
            } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // A later format change is ignored, because a started muxer rejects new tracks.
                if (muxerStarted) {
                    continue;
                }
                mediaFormat = mediaCodec.getOutputFormat();
                trackIndex = muxer.addTrack(mediaFormat);
                muxerStarted = true;
                // requestStart() stays false until every prepared encoder has asked; this thread
                // then rechecks every 100 ms and is woken early by the muxer's notifyAll when it
                // starts.
                if (!muxer.requestStart()) {
                    synchronized (muxer) {
                        while (!muxer.isStarted()) {
                            try {
                                muxer.wait(100);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            } else if (status >= 0) {
                ByteBuffer encoded = outputBuffers[status];
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config travels in the output format added as the track.
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0 && muxerStarted) {
                    emptyPolls = 0;
                    // Keeps time stamps non-decreasing; for example, a sample at 990 µs after one
                    // at 1000 µs is written at 1000 µs.
                    if (bufferInfo.presentationTimeUs < prevPTSUs) {
                        bufferInfo.presentationTimeUs = prevPTSUs;
                    }
                    muxer.writeSampleData(trackIndex, encoded, bufferInfo);
                    prevPTSUs = bufferInfo.presentationTimeUs;
                }
                // Every dequeued buffer is handed back, written or not, so the codec keeps output
                // buffers free.
                mediaCodec.releaseOutputBuffer(status, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    protected void release() {
        // Cleared first so that the drain() and encode() loops on other threads stop touching the
        // codec.
        isCapturing = false;
        // A second call returns here, so the listener and muxer hear of each codec's release once;
        // an encoder left without a codec by prepare() never reports.
        if (mediaCodec == null) {
            return;
        }
        try {
            mediaCodec.stop();
            mediaCodec.release();
        } catch (Exception e) {
            Log.e(TAG, "release", e);
        }
        mediaCodec = null;
        if (mediaListener != null) {
            mediaListener.onRelease(this);
        }
        if (muxer != null) {
            muxer.onEncoderReleased(this);
        }
    }

    /**
     * Microseconds on the System.nanoTime clock, never less than the previous value.
     */
    protected long getPTSUs() {
        long now = System.nanoTime() / 1000;
        return Math.max(now, prevPTSUs);
    }
}
