/*
 * Produces an AAC audio track for a shared muxer from one of two sources: microphone PCM, read by
 * a worker thread and passed to the inherited encode path, or the audio track of a file or asset,
 * decoded and re-encoded in transcode. audioFileName picks the mode; it is null for the
 * microphone, and also whenever setSource cannot find the given file or asset. prepare builds and
 * starts the encoder, plus the extractor and decoder in file mode. onStart launches the record
 * thread in microphone mode, while run in file mode may wait on sync before calling transcode.
 * onStop stores elapsedMs under sync; transcode waits for that value once the muxer starts and
 * uses it to cut the music at the recorded length.
 */
package com.prirara.video.music.beat.rhythm.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 支援音樂檔的Encoder
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AudioEncoder extends MediaEncoder {
    /**
     * Standard Android MIME type for AAC, used both to find an encoder and to create one.
     */
    private static final String MIME_TYPE = "audio/mp4a-latm";
    /**
     * Sample rate and channel count used only in microphone mode; file mode takes them from the
     * source track.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_COUNT = 1;
    private static final int BIT_RATE = 128000;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Used both as the byte count of each microphone read and as the unit in which the record
     * buffer size is rounded.
     */
    private static final int SAMPLES_PER_FRAME = 1024;    // AAC, bytes/frame/channel
    /**
     * With SAMPLES_PER_FRAME this gives a default record buffer of 1024 * 25 = 25600 bytes.
     */
    private static final int FRAMES_PER_BUFFER = 25;    // AAC, frame/buffer/sec
    /**
     * Sources are tried in order and the first that initializes is used; only the microphone is
     * listed.
     */
    private static final int[] AUDIO_SOURCES = {MediaRecorder.AudioSource.MIC};

    /**
     * Created only in microphone mode by onStart, and cleared in release so a later onStart can
     * create a new one.
     */
    private RecordThread recordThread = null;
    /**
     * Separate from the Listener passed to the superclass; it is told of stop requests from onStop
     * and gets onStarted and onDone when transcode ends.
     */
    private EncoderListener listener = null;

    /**
     * Null selects microphone mode. setSource also sets it to null when the file or asset cannot
     * be found, and that also leads to microphone mode.
     */
    public String audioFileName = null;
    private boolean fromAssets = false;
    private Context context = null;
    /**
     * Extractor and decoder exist only in file mode; prepareDecoder creates them and releaseCodecs
     * releases them and sets them back to null.
     */
    private MediaExtractor extractor = null;
    private MediaCodec decoder = null;
    /**
     * Format of the selected audio track; prepare reads its sample rate, channel count and bit
     * rate to configure the encoder.
     */
    private MediaFormat trackFormat;
    private AudioTrack audioTrack = null;

    /**
     * Gates the verbose per-buffer logging in transcode.
     */
    private boolean debugLog = false;

    /**
     * Elapsed time in milliseconds at the moment a stop was requested, -1 until then
     */
    int elapsedMs = -1;

    /**
     * Position in milliseconds of the source file where transcoding starts
     */
    int startTime = 0;

    /**
     * onStopRequested is called from onStop when encoderOnly is false; onStarted and then onDone
     * are called together from the finally block of transcode.
     */
    public interface EncoderListener {
        void onDone(boolean isSuccess);

        void onStarted();

        void onStopRequested();
    }

    /**
     * 錄音用執行緒
     */
    private class RecordThread extends Thread {
        @Override
        public void run() {
            // Gives the capture thread urgent audio priority so reads keep pace with the recorder.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            try {
                // get the minimum buffer size of specified audio parameters
                final int min_buffer_size = AudioRecord.getMinBufferSize(
                        SAMPLE_RATE, CHANNEL_COUNT == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO,
                        AUDIO_FORMAT);
                // Starts from the default of 25600 bytes and only grows when the platform minimum
                // is larger.
                int buffer_size = SAMPLES_PER_FRAME * FRAMES_PER_BUFFER;
                // Rounds the minimum up to a multiple of SAMPLES_PER_FRAME and doubles it: a
                // minimum of 30000 gives (29 + 1) * 1024 * 2 = 61440 bytes.
                if (buffer_size < min_buffer_size)
                    buffer_size = ((min_buffer_size / SAMPLES_PER_FRAME) + 1) * SAMPLES_PER_FRAME * 2;

                AudioRecord audioRecord = null;
                for (final int source : AUDIO_SOURCES) {
                    try {
                        audioRecord = new AudioRecord(
                                source, SAMPLE_RATE,
                                CHANNEL_COUNT == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO,
                                AUDIO_FORMAT, buffer_size);
                        // The constructor can return an object that failed to initialize without
                        // throwing, so the state is checked and such a recorder is discarded.
                        if (audioRecord != null && audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
                            audioRecord = null;
                    } catch (final Exception e) {
                        audioRecord = null;
                    }
                    if (audioRecord != null) break;
                }
                // With no usable source the thread ends at once and nothing is recorded.
                if (audioRecord == null) {
                    Log.e("Test", "failed to initialize AudioRecord");
                    return;
                }
                try {
                    // isCapturing is checked once before recording starts; inside the loop it is
                    // checked again on every read.
                    if (isCapturing) {
                        // AudioRecord.read into a ByteBuffer needs a direct buffer; it holds one
                        // read of SAMPLES_PER_FRAME bytes.
                        final ByteBuffer buf = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME);
                        int readBytes;
                        audioRecord.startRecording();
                        // failed reads are counted over the whole recording
                        int emptyCount = 0;
                        try {
                            // Reading stops as soon as capture ends, a stop is requested or end of
                            // stream is set.
                            while (isCapturing && !requestStop && !isEOS) {
                                // read audio data from internal mic
                                buf.clear();
                                readBytes = audioRecord.read(buf, SAMPLES_PER_FRAME);
                                if (readBytes > 0) {
                                    // set audio data to encoder
                                    buf.position(readBytes);
                                    buf.flip();
                                    // Each chunk is stamped with the inherited getPTSUs clock at
                                    // the moment it is handed over.
                                    encode(buf, readBytes, getPTSUs());
                                    frameAvailableSoon();
                                } else {
                                    // A zero or negative read counts as a failure; the third one
                                    // marks hasError and ends capture.
                                    emptyCount++;
                                    if (emptyCount >= 3) {
                                        Log.e("Test", "audio recorder error..");
                                        hasError = true;
                                        break;
                                    }
                                }
                            }

                            // Signals once more after the loop ends, whatever ended it.
                            frameAvailableSoon();
                        } finally {
                            // The recorder is stopped before the outer finally releases it, even
                            // when the loop threw.
                            audioRecord.stop();
                        }
                    }
                } finally {
                    audioRecord.release();
                }
            } catch (final Exception e) {
                // Any failure here is only logged, and the thread ends.
                Log.e("Test", "AudioThread#run", e);
            }
        }
    }

    /**
     * Encoder that records from the microphone
     *
     * @param muxer
     * @param listener
     * @param config
     */
    public AudioEncoder(final Muxer muxer, final Listener listener
            , final EncoderConfig config) {
        super(muxer, listener, config);
        // Microphone mode: audioFileName stays null, so prepare uses the fixed mono 44100 Hz
        // format.
        init();
    }

    /**
     * Encoder that transcodes the audio of a file or an asset, starting at {@code start} milliseconds
     *
     * @param muxer
     * @param listener
     * @param config
     * @param audioFileName
     * @param fromAssets
     */
    public AudioEncoder(final Muxer muxer, final Listener listener
            , final EncoderConfig config, final String audioFileName
            , final boolean fromAssets, final Context context, final int start) {
        super(muxer, listener, config);
        // startTime and the source are set before init runs, so both are in place for whatever
        // init starts.
        startTime = start;
        setSource(audioFileName, fromAssets, context);
        init();
    }

    /**
     * All three releases share one try block, so an exception from an earlier one skips those
     * after it. Each field is set to null once released, so calling this again does nothing.
     */
    private void releaseCodecs() {
        try {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
            if (decoder != null) {
                decoder.stop();
                decoder.release();
                decoder = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds an encoder that supports the given MIME type
     *
     * @param mimeType
     * @return the codec info, or null if none is found
     */
    private static final MediaCodecInfo findEncoder(String mimeType) {
        // Scans the codec list in order and returns the first encoder whose supported types match
        // the MIME type, ignoring case; any exception during the scan ends it with null.
        try {
            int numCodecs = MediaCodecList.getCodecCount();

            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo ci = MediaCodecList.getCodecInfoAt(i);

                if (!ci.isEncoder()) {
                    continue;
                }

                String[] types = ci.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return ci;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Keeps the name only if the source exists: an asset is opened and closed at once as an
     * existence test, and a path is checked with File.exists. On failure the name is cleared,
     * which selects microphone mode.
     */
    private void setSource(String audioFile, boolean fAssets, Context ctx) {
        audioFileName = audioFile;
        fromAssets = fAssets;
        context = ctx;
        if (fromAssets) {
            try {
                InputStream is = ctx.getAssets().open(audioFile);
                if (is != null) {
                    is.close();
                } else {
                    audioFileName = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                audioFileName = null;
            } catch (Exception e) {
                e.printStackTrace();
                audioFileName = null;
            }
        } else {
            File f = new File(audioFileName);
            if (!f.exists()) {
                audioFileName = null;
            }
        }
    }

    @Override
    protected void prepare() {
        // Resets the per-run track state before building a new encoder.
        trackIndex = -1;
        isEOS = false;
        muxerStarted = false;

        MediaCodecInfo audioCodecInfo = findEncoder(MIME_TYPE);
        // Without an AAC encoder, prepare returns early and leaves mediaCodec unset.
        if (audioCodecInfo == null) {
            Log.e("Test", "Unable to find an appropriate codec for " + MIME_TYPE);
            return;
        }

        // Opens the extractor and decoder in file mode; they also fill trackFormat, which the code
        // below reads.
        if (audioFileName != null) {
            prepareDecoder();
        }

        int bitRate = 0;
        // Fallbacks for file mode when the source track does not declare these keys.
        int channelCount = 2;
        int sampleRate = 44100;
        try {
            if (audioFileName != null && trackFormat != null) {
                if (trackFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    bitRate = trackFormat.getInteger(MediaFormat.KEY_BIT_RATE);
                }
                if (trackFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                    channelCount = trackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
                if (trackFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    sampleRate = trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Microphone mode: mono 44100 Hz AAC LC at the source bit rate when trackFormat
            // declares one, otherwise 128000.
            if (audioFileName == null) {
                mediaFormat = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, CHANNEL_COUNT);
                mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                if (trackFormat != null && trackFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, trackFormat.getInteger(MediaFormat.KEY_BIT_RATE));
                } else {
                    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
                }
                mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, CHANNEL_COUNT);
            } else {
                // Decoded PCM is passed to the encoder unchanged, so the encoder takes the
                // source's sample rate and channel count.
                mediaFormat = MediaFormat.createAudioFormat(MIME_TYPE, sampleRate,
                        channelCount);
                mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                if (trackFormat != null && trackFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, trackFormat.getInteger(MediaFormat.KEY_BIT_RATE));
                } else {
                    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
                }
                // Encoder input buffers must hold a whole decoded chunk, because transcode copies
                // each decoder output buffer into one of them in a single put, which throws if
                // space runs out.
                mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 65536);
            }
            mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            // A null surface and the encode flag configure a buffer-to-buffer encoder.
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            // The inherited listener is told only once the encoder has started.
            if (mediaListener != null) mediaListener.onStart(this);
        } catch (final Exception e) {
            // Failures are only logged; mediaCodec may be left unset or not started.
            Log.e("Test", "prepare:", e);
        }
    }

    @Override
    protected void release() {
        // Clearing the thread reference first lets a later onStart create a new record thread.
        recordThread = null;
        super.release();
        // Releases the track, extractor and decoder after the superclass has released its part.
        releaseCodecs();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The record thread is started only in microphone mode, and only once per run.
        if (audioFileName == null && recordThread == null) {
            recordThread = new RecordThread();
            recordThread.start();
        }
    }

    @Override
    public boolean onStop(boolean encoderOnly) {
        // Microphone mode always delegates with encoderOnly forced to true.
        if (audioFileName == null) return super.onStop(true);
        // Only the first stop request acts; any later call returns true and changes nothing.
        if (!requestStop) {
            // With encoderOnly, requestStop is set so the transcode loop exits. Otherwise the
            // listener is told, and only elapsedMs is recorded, so transcode keeps feeding samples
            // until they reach that time.
            if (encoderOnly) {
                requestStop = true;
                synchronized (sync) {
                    // Converts nanoseconds to microseconds and subtracts the start time, then
                    // converts to milliseconds: now at 5,000,000 microseconds with a start at
                    // 2,000,000 gives 3000 ms.
                    elapsedMs = (int) ((System.nanoTime() / 1000 - recordStartTimeUs) / 1000);
                    sync.notifyAll();
                }
                return true;
            } else {
                if (listener != null) listener.onStopRequested();
                synchronized (sync) {
                    elapsedMs = (int) ((System.nanoTime() / 1000 - recordStartTimeUs) / 1000);
                    sync.notifyAll();
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Opens the extractor from an asset descriptor or a file path, selects the first audio track
     * and starts a decoder for its MIME type. Returns false on any failure after releasing what it
     * created.
     */
    public boolean prepareDecoder() {
        try {
            if (audioFileName == null) {
                throw new Exception("MediaAudioEncoder audioFileName is null !!!");
            }
            if (muxer == null)
                throw new Exception("MediaAudioEncoder Not set mMuxer !!!");
            if (fromAssets) {
                AssetFileDescriptor afd = null;
                AssetManager assetsMgr = context.getAssets();
                try {
                    afd = assetsMgr.openFd(audioFileName);
                    extractor = new MediaExtractor();
                    // Asset data can sit inside the package file, so the descriptor's start offset
                    // and length bound the audio data.
                    extractor.setDataSource(
                            afd.getFileDescriptor(),
                            afd.getStartOffset(),
                            afd.getLength());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (extractor != null) {
                        extractor.release();
                        extractor = null;
                    }
                    return false;
                } finally {
                    // The extractor holds its own descriptor once setDataSource returns.
                    if (afd != null) {
                        afd.close();
                    }
                }
            } else {
                File f = new File(audioFileName);
                if (!f.exists()) {
                    return false;
                }
                extractor = new MediaExtractor();
                extractor.setDataSource(audioFileName);
            }

            // A source with no tracks throws, and the catch below cleans up and returns false.
            if (extractor.getTrackCount() <= 0) {
                throw new Exception("MediaAudioEncoder No Audio Track !!!");
            }

            // Get audio TrackFormat
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio")) {
                    extractor.selectTrack(i);
                    break;
                } else {
                    trackFormat = null;
                }
            }

            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            Log.i("Test", "Audio Decoder MediaMime : " + mime);

            decoder = MediaCodec.createDecoderByType(mime);
            if (decoder == null) {
                throw new Exception("MediaAudioEncoder Create Audio Decoder Failure !!!");
            }

            // No surface and flags 0 configure a decoder that writes PCM to its output buffers.
            decoder.configure(trackFormat, null, null, 0);
            decoder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes whatever was created before the failure, so a false result leaves the codec
            // fields null.
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
            if (decoder != null) {
                decoder.stop();
                decoder.release();
                decoder = null;
            }
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
            return false;
        }
        return true;
    }


    /**
     * Sets the callback that is told when a stop is requested and when transcoding ends
     *
     * @param listener
     */
    public void setListener(final EncoderListener listener) {
        this.listener = listener;
    }

    /**
     * Runs extractor to decoder to encoder to muxer on the calling thread. Each pass feeds one
     * compressed sample in, moves at most one decoded buffer to the encoder and drains at most one
     * encoded buffer, each step waiting up to timeoutUs. End of stream travels through the decoder
     * into the encoder, and the loop ends when the encoder reports it.
     */
    public void transcode() {
        boolean isSuccess = true;
        try {
            try {
                if (extractor != null) {
                    // startTime is in milliseconds and seekTo takes microseconds; seeking to the
                    // previous sync sample means the first sample can come before startTime, so
                    // its relative time is negative.
                    extractor.seekTo(startTime * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                }

                // Uses the buffer-array API, where dequeue results are indexes into these arrays;
                // they must be refetched when a codec reports output buffers changed.
                ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
                ByteBuffer[] decoderOutputBuffers = decoder.getOutputBuffers();
                ByteBuffer[] encoderInputBuffers = mediaCodec.getInputBuffers();
                ByteBuffer[] encoderOutputBuffers = mediaCodec.getOutputBuffers();

                MediaCodec.BufferInfo decoderOutputInfo = new MediaCodec.BufferInfo();
                MediaCodec.BufferInfo encoderOutputInfo = new MediaCodec.BufferInfo();
                // 10000 microseconds, so each dequeue waits at most 10 ms.
                long timeoutUs = 10000;


                int sawInputEOS = 0;
                // Stays 0, so encoder timestamps start at the first decoded time plus
                // recordStartTimeUs.
                long dstStartTime = 0;
                // Last timestamp written to the muxer; samples not later than it are skipped.
                long lastPTS = 0;
                long firstInputPTS = -1;

                boolean audioExtractorDone = false;
                int audioDecoderDone = 0;
                // Holds a decoder output buffer until an encoder input buffer is free; while it is
                // set, feeding and further decoder output are paused so only one buffer is in
                // flight.
                int pendingAudioDecoderOutputBufferIndex = -1;
                int audioEncoderDone = 0;
                int muxing = 0;

                int audioExtractedFrameCount = 0;
                int audioDecodedFrameCount = 0;
                int audioEncodedFrameCount = 0;

                transcodeLoop:
                while ((audioEncoderDone == 0) && !requestStop && isCapturing) {

                    // elapsedMs is read once per pass so both checks in this pass use the same
                    // stop time.
                    int stopTimeMs = elapsedMs;

                    // feed the decoder from the extractor
                    if (!audioExtractorDone && (audioDecoderDone == 0) && (pendingAudioDecoderOutputBufferIndex == -1)) {
                        int inputBufIndex = decoder.dequeueInputBuffer(timeoutUs);

                        if (inputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // no decoder input buffer
                            if (debugLog)
                                Log.i("Test", "MediaAudioEncoder no audio decoder input buffer");

                        } else if (inputBufIndex >= 0) {
                            ByteBuffer inputBuffer = decoderInputBuffers[inputBufIndex];
                            int inputBufSize = extractor.readSampleData(inputBuffer, 0);
                            // Makes timestamps relative to the start point: a sample at 2,000,000
                            // microseconds with startTime 1500 gives 500,000.
                            long inputPTS = extractor.getSampleTime() - startTime * 1000;
                            if (debugLog) {
                                Log.i("Test", "MediaAudioEncoder audio extractor: returned buffer for time:"
                                        + inputPTS + "  size:" + inputBufSize);
                            }

                            // stop feeding once the requested stop time is reached
                            if ((stopTimeMs != -1) && (inputPTS >= (stopTimeMs * 1000))) {
                                // The sample just read is dropped, and the same input buffer
                                // carries an empty end of stream instead; sawInputEOS keeps it
                                // from being sent twice.
                                if (sawInputEOS == 0) {
                                    decoder.queueInputBuffer(inputBufIndex, 0, 0, 0,
                                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    audioExtractedFrameCount++;
                                    audioExtractorDone = true;
                                    sawInputEOS = 1;
                                } else {
                                    audioExtractorDone = true;
                                }
                            } else {
                                if (inputBufSize >= 0) {
                                    decoder.queueInputBuffer(inputBufIndex, 0, inputBufSize,
                                            inputPTS, extractor.getSampleFlags());
                                }

                                // advance returns false when no samples remain. When this buffer
                                // held the last sample it is queued already, so the decoder gets end
                                // of stream in a later buffer, once the read finds nothing.
                                audioExtractorDone = !extractor.advance() && inputBufSize < 0;
                                if (audioExtractorDone) {
                                    if (debugLog) Log.i("Test", "audio extractor: EOS");
                                    // The same input buffer can carry the end of stream because a
                                    // negative read queued nothing into it.
                                    decoder.queueInputBuffer(inputBufIndex, 0, 0,
                                            0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                }
                                audioExtractedFrameCount++;
                                if (debugLog) {
                                    Log.i("Test", "audioExtractedFrameCount : " + audioExtractedFrameCount);
                                }
                            }
                        }
                    }

                    // The decoder is drained only when no earlier output is still waiting for the
                    // encoder.
                    if ((audioDecoderDone == 0) && (pendingAudioDecoderOutputBufferIndex == -1)) {
                        int res = decoder.dequeueOutputBuffer(decoderOutputInfo, timeoutUs);
                        if (res == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // no output available yet
                            if (debugLog) Log.i("Test", "no audio decoder output buffer");
                        } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            if (debugLog) Log.i("Test", "audio decoder: output buffers changed");
                            // Refetches the array, since earlier indexes no longer map to the old
                            // buffers.
                            decoderOutputBuffers = decoder.getOutputBuffers();
                        } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat decOutputFormat = decoder.getOutputFormat();
                            if (debugLog)
                                Log.i("Test", "audio decoder: output format changed: " + decOutputFormat);
                        } else if ((decoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            if (debugLog)
                                Log.i("Test", "audio decoder: codec config buffer ------------------------");
                            decoder.releaseOutputBuffer(res, false);
                        } else {
                            // Real PCM output is kept, together with the info filled in for it,
                            // until the encoder can accept it.
                            pendingAudioDecoderOutputBufferIndex = res;
                        }
                    }

                    if (pendingAudioDecoderOutputBufferIndex != -1) {
                        int encInputBufferIndex = mediaCodec.dequeueInputBuffer(timeoutUs);
                        if (encInputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // no encoder input buffer
                            if (debugLog) Log.i("Test", "no audio encoder input buffer");
                        } else {
                            ByteBuffer encInputBuffer = encoderInputBuffers[encInputBufferIndex];
                            int decOutputSize = decoderOutputInfo.size;
                            long decOutputPTS = decoderOutputInfo.presentationTimeUs;
                            if (decOutputSize >= 0) {
                                // A duplicate lets position and limit be set to the valid region
                                // without changing the decoder's own buffer.
                                ByteBuffer decOutputBuffer = decoderOutputBuffers[pendingAudioDecoderOutputBufferIndex].duplicate();
                                decOutputBuffer.position(decoderOutputInfo.offset);
                                decOutputBuffer.limit(decoderOutputInfo.offset + decOutputSize);
                                // pass the decoder output to the encoder
                                encInputBuffer.position(0);
                                encInputBuffer.put(decOutputBuffer);

                                // The first decoded time becomes the zero point: if it is 23,219
                                // microseconds, a later buffer at 46,439 maps to 23,220.
                                if (firstInputPTS == -1) {
                                    firstInputPTS = decOutputPTS;
                                }
                                long presentationTimeUs = decOutputPTS - firstInputPTS + dstStartTime;

                                // recordStartTimeUs puts audio on the same clock as the recording.
                                // The decoder's flags are passed on, so its end of stream, queued
                                // even with zero bytes, becomes the encoder's end of stream.
                                mediaCodec.queueInputBuffer(encInputBufferIndex, 0,
                                        decOutputSize,
                                        presentationTimeUs + recordStartTimeUs, decoderOutputInfo.flags);
                            } else {
                                if (debugLog)
                                    Log.i("Test", "---------audio decoder size :" + decOutputSize + "   ----------");
                            }
                            // The decoder buffer can go back once its bytes are copied, and
                            // clearing the pending index lets feeding and draining resume.
                            decoder.releaseOutputBuffer(pendingAudioDecoderOutputBufferIndex, false);
                            pendingAudioDecoderOutputBufferIndex = -1;
                            if ((decoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                if (debugLog) Log.i("Test", "audio decoder: EOS");
                                audioDecoderDone = 1;
                            }

                            audioDecodedFrameCount++;
                            if (debugLog)
                                Log.i("Test", "xx  audioDecodedFrameCount : " + audioDecodedFrameCount);
                        }
                    }

                    // drain the encoder into the muxer
                    if ((audioEncoderDone == 0) && !requestStop) {
                        int encOutputBufferIndex = mediaCodec.dequeueOutputBuffer(encoderOutputInfo, timeoutUs);
                        if (encOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // no output available yet
                            if (debugLog) {
                                Log.i("Test", "no audio encoder output buffer ------------------------");
                            }
                        } else if (encOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            if (debugLog) {
                                Log.i("Test", "audio encoder: output buffers changed -----------");
                            }
                            encoderOutputBuffers = mediaCodec.getOutputBuffers();
                        } else if (encOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            if (debugLog) {
                                Log.i("Test", "audio encoder: output format changed -----------");
                            }
                            // A second format change is only logged; the track is added just once,
                            // guarded by muxerStarted.
                            if (trackIndex >= 0) {
                                if (debugLog) {
                                    Log.i("Test", "audio encoder changed its output format again?");
                                }
                            }

                            if (muxer == null)
                                throw new Exception("MeidaMuxer is null!!!");
                            if (!muxerStarted) {
                                if ((muxer != null)) {
                                    mediaFormat = mediaCodec.getOutputFormat();
                                    // The track is added with the encoder's actual output format,
                                    // which is known only after this first format change.
                                    trackIndex = muxer.addTrack(mediaFormat);
                                    muxerStarted = true;

                                    // If the muxer has not started yet, this thread waits on it
                                    // until it has (the muxer wakes it when it starts), leaving
                                    // the loop on interrupt. Either way it then blocks on sync
                                    // until onStop sets elapsedMs, so the music is fed only up to
                                    // the recorded length. A stop that came first has set it
                                    // already, and the thread goes straight on.
                                    if (!muxer.requestStart()) {
                                        synchronized (muxer) {
                                            while (!muxer.isStarted())
                                                try {
                                                    muxer.wait(100);
                                                } catch (final InterruptedException ex) {
                                                    // An interrupt leaves the whole transcode loop, not
                                                    // just the wait.
                                                    break transcodeLoop;
                                                }
                                        }
                                    }
                                    synchronized (sync) {
                                        try {
                                            while (elapsedMs == -1) {
                                                sync.wait();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else {
                            audioEncodedFrameCount++;
                            if (debugLog)
                                Log.i("Test", "audioEncodedFrameCount : " + audioEncodedFrameCount);
                            ByteBuffer encOutputBuffer = encoderOutputBuffers[encOutputBufferIndex];

                            // Codec config data reaches the muxer through the output format added
                            // as a track, so it is not written again as a sample.
                            if ((encoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                                encoderOutputInfo.size = 0;

                            if (encoderOutputInfo.size > 0) {
                                muxing++;
                                // Only strictly increasing timestamps are written; since lastPTS
                                // starts at 0, a sample stamped 0 is skipped too, while the buffer
                                // is still released below.
                                if (encoderOutputInfo.presentationTimeUs > lastPTS) {
                                    muxer.writeSampleData(trackIndex, encOutputBuffer, encoderOutputInfo);
                                    lastPTS = encoderOutputInfo.presentationTimeUs;
                                }
                                if (debugLog) Log.i("Test", "mMuxer frame 222: " + muxing);
                            }

                            mediaCodec.releaseOutputBuffer(encOutputBufferIndex, false);

                            // End of stream from the encoder ends the loop.
                            if ((encoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                if (debugLog) Log.i("Test", "audio encoder: EOS");
                                audioEncoderDone = 1;
                            }
                        }
                    }

                }

                if (debugLog) {
                    Log.i("Test", "encoded and decoded audio frame counts should match. decoded:" + audioDecodedFrameCount + " encoded:" + audioEncodedFrameCount);
                }

                if (debugLog) {
                    Log.i("Test", "decoded frame count should be less than extracted frame coun. decoded:" + audioDecodedFrameCount + " extracted:" + audioExtractedFrameCount);
                }

                if (debugLog) {
                    Log.i("Test", "no audio frame should be pending " + pendingAudioDecoderOutputBufferIndex);
                }

                // When a stop request ended the loop before the encoder reached end of stream,
                // encode with no data and then drain finish the track, stamped recordStartTimeUs
                // plus elapsedMs in microseconds.
                if (requestStop && audioEncoderDone == 0) {
                    Log.i("Test", "-------------------stop recording audio-----------------------");
                    // With elapsedMs 3000 the final empty input is stamped recordStartTimeUs +
                    // 3,000,000.
                    encode(null, 0, recordStartTimeUs + elapsedMs * 1000L);
                    drain();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure in seeking, codec calls or muxing makes onDone report false.
                isSuccess = false;
            }
        } finally {
            // Runs even after a caught exception. Resources are freed, and the listener always
            // gets onStarted followed by onDone, which is false after such an exception.
            release();
            // release already calls releaseCodecs, so this second call finds the fields null and
            // does nothing more.
            releaseCodecs();
            if (listener != null) {
                listener.onStarted();
                listener.onDone(isSuccess);
            }
        }
    }

    /**
     * 音声スレッド実行用メソッド
     */
    @Override
    public void run() {
        // Microphone mode uses the inherited run loop; the record thread supplies the data.
        if (audioFileName == null) {
            super.run();
        } else {
            synchronized (sync) {
                // Clears any stop left from before and wakes a thread waiting on sync for this one
                // to begin.
                requestStop = false;
                sync.notify();
                // If no drain has been requested yet, waits once on sync; any notify on sync
                // releases it, and an interrupt is logged before transcode starts anyway.
                if (requestDrain == 0) {
                    try {
                        sync.wait();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            transcode();
            // Marks the encoder as stopped under sync so threads checking these flags see that
            // transcoding has ended.
            synchronized (sync) {
                requestStop = true;
                isCapturing = false;
            }
        }
    }
}
