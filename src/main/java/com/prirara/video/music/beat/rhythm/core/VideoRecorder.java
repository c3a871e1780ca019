package com.prirara.video.music.beat.rhythm.core;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;

import com.prirara.video.music.beat.rhythm.audio.AudioEncoder;
import com.prirara.video.music.beat.rhythm.audio.EglCore;
import com.prirara.video.music.beat.rhythm.audio.EncoderConfig;
import com.prirara.video.music.beat.rhythm.audio.FileMuxer;
import com.prirara.video.music.beat.rhythm.audio.FilterDrawer;
import com.prirara.video.music.beat.rhythm.audio.MediaEncoder;
import com.prirara.video.music.beat.rhythm.audio.Muxer;
import com.prirara.video.music.beat.rhythm.audio.VideoEncoder;
import com.prirara.video.music.beat.rhythm.base.GlRenderer;

import java.io.File;
import java.io.IOException;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;

/**
 * 视频录制
 */

public class VideoRecorder {
    private AudioEncoder audioEncoder;
    private EglCore eglCore;
    private FilterDrawer surfaceDrawer;
    private VideoEncoder videoEncoder;
    private Muxer muxer;
    private EncoderConfig mode = EncoderConfig.MEDIA_RECORD;
    private final Handler mainHandler;
    private RecorderCallback listener;
    private volatile boolean recording = false;
    private GPUImageFilter filter = new GPUImageFilter();
    private boolean videoStarted = false;

    public interface RecorderCallback {

        void onRecordFinished();
    }

    public VideoRecorder(RecorderCallback callback) {
        this.listener = callback;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The EGL surface is released before the core that owns it. Both fields are nulled so the next
     * drawFrame builds them again.
     */
    private void release() {
        if (eglCore != null) {
            eglCore.releaseSurface();
            eglCore.release();
            eglCore = null;
        }

        if (surfaceDrawer != null) {
            surfaceDrawer.release();
            surfaceDrawer = null;
        }
    }

    /**
     * Runs on the renderer's GL thread. On first use it builds an EglCore that shares the current
     * EGL context. It builds the FilterDrawer only once the video encoder has an input surface. It never
     * runs at the same time as stop, which releases them from another thread, and draws nothing
     * once the recording has stopped.
     */
    public synchronized void drawFrame(GlRenderer renderer, int width, int height, int textureId) {
        if (!recording) {
            return;
        }
        if (surfaceDrawer == null) {
            try {
                if (eglCore == null) {
                    eglCore = new EglCore(EGL14.eglGetCurrentContext(), 1);
                }
                if (videoEncoder.getInputSurface() != null) {
                    surfaceDrawer = new FilterDrawer(eglCore, videoEncoder.getInputSurface(), false);
                }
            } catch (Exception e) {
            }
        }
        if (surfaceDrawer != null) {
            surfaceDrawer.prepare();
        }

        GLES20.glViewport(0, 0, width, height);
        if (!filter.isInitialized()) {
            filter.ifNeedInit();
        }

        // Draws the texture into the encoder surface chosen by prepare(). After draw, endFrame
        // finishes the frame.
        renderer.render(textureId);

        if (surfaceDrawer != null) {
            surfaceDrawer.draw();
        }

        if (videoEncoder != null) {
            videoEncoder.endFrame();
        }
    }

    public boolean isVideoStarted() {
        return videoStarted;
    }

    public boolean isRecording() {
        return recording;
    }

    public void start(File outputFile,
                      int width,
                      int height, String musicPath, int startPos) {
        // Records without live audio capture and without a Context.
        startWithAudio(outputFile, width, height, musicPath, false, null, startPos);
    }

    public void startWithAudio(File outputFile,
                               int width,
                               int height,
                               String musicPath,
                               boolean enableAudio,
                               Context context, int startPos) {
        // Ignored while a recording is in progress.
        if (recording) {
            return;
        }
        // Each recording waits again for its own video encoder's start.
        videoStarted = false;
        try {

            if (mode == EncoderConfig.MEDIA_PUSH) {
                // MEDIA_PUSH creates only a Muxer, with no encoders.
                muxer = new Muxer();
            } else if (mode == EncoderConfig.MEDIA_RECORD) {
                final Muxer fileMuxer = new FileMuxer(outputFile.getAbsolutePath());
                muxer = fileMuxer;

                if (musicPath != null) {
                    videoEncoder = new VideoEncoder(muxer, writerCallback, width, height, mode);
                    audioEncoder = new AudioEncoder(muxer, writerCallback, mode, musicPath, enableAudio, context, startPos);
                    // Only recordings with music get a completion listener. In that case the end
                    // of the audio track stops and saves the recording, and once the muxer has
                    // closed the file, notifies the callback on the main thread. A transcode that
                    // failed leaves no file, so the recording is not taken for a finished one.
                    audioEncoder.setListener(new AudioEncoder.EncoderListener() {
                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onStopRequested() {

                        }

                        @Override
                        public void onDone(boolean isSuccess) {
                            mainHandler.post(() -> stop(true));
                            try {
                                fileMuxer.awaitClose();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (!isSuccess) {
                                outputFile.delete();
                            }
                            mainHandler.post(() -> {
                                if (listener != null) {
                                    listener.onRecordFinished();
                                }
                            });
                        }
                    });
                } else {
                    audioEncoder = new AudioEncoder(muxer, writerCallback, mode);
                    videoEncoder = new VideoEncoder(muxer, writerCallback, width, height, mode);
                }
            }

            // recording becomes true only after the muxer has prepared and started. An IOException
            // leaves it false.
            muxer.prepare();
            muxer.start();
            recording = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true without doing anything when not recording. The flag is cleared first, so
     * repeated calls are no-ops. The muxer is kept if its stop fails, but EGL resources are
     * released either way, after any frame that drawFrame is drawing.
     */
    public synchronized boolean stop(boolean cancel) {
        boolean success = true;
        if (recording) {
            recording = false;

            if (muxer != null) {
                if (mode == EncoderConfig.MEDIA_RECORD) {
                    success = muxer.stop(cancel);
                    if (success) {
                        muxer = null;
                    }
                }
            }
            release();
        }
        return success;
    }


    private final MediaEncoder.Listener writerCallback = new MediaEncoder.Listener() {
        @Override
        public void onStart(MediaEncoder encoder) {
            if (encoder instanceof VideoEncoder) {
                videoStarted = true;
            }
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onRelease(MediaEncoder encoder) {
        }
    };


}
