/*
 * Ties a music player, an OpenGL surface view and a video recorder together, so that music plays
 * over animated images and can be recorded as a video. The constructor picks a save folder under
 * the public Movies directory and creates the player and the recorder. prepare stops any playback,
 * hands images and particles to the view, and starts the music with this object as the player's
 * listener. Player callbacks then drive the view: volume sets scale, speed and rhythm, and
 * progress sets the play time and requests a frame. startRecording replays into a temp file, which
 * onRecordFinished moves to the save folder and reports.
 */
package com.prirara.video.music.beat.rhythm.core;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.bean.Particle;
import com.prirara.video.music.beat.bean.RhythmBean;

import java.io.File;
import java.util.List;

public class RhythmPresenter implements MusicPlayer.PlayerListener, VideoRecorder.RecorderCallback {
    private String videoName;
    private String tempFilePath;
    private int type = 2;
    /**
     * Built with no Looper argument, so it posts to the thread that constructs the presenter; that
     * thread must have a Looper.
     */
    private Handler handler = new Handler();
    /**
     * Milliseconds each beat image stays on screen; RhythmRenderer.setPlayTime divides the play
     * time by it to pick the image.
     */
    public static int pageDuration = 3000;
    public static int maxDuration = 25000;
    private MusicPlayer audioController;
    private VideoRecorder recorder;
    private RhythmRenderer renderer;
    private RhythmSurfaceView surfaceView;
    private String musicPath;
    private String saveDir;
    private Context context;
    private int musicEnd;
    private int startPos;
    private Particle particle;
    private List<RhythmBean> rhythmBeans;
    private PlaybackListener listener;

    @Override
    public void onPrepared() {
        if (listener != null) {
            listener.onPaused();
        }
    }

    @Override
    public void onFftData(byte[] fftData) {
    }

    @Override
    public void onVolume(float vol) {
        float playSpeed = 1f;
        if (vol < 0.1f) {
            vol = 0f;
        }

        if (vol >= 0.35f) {
            playSpeed = 8;
        }
        surfaceView.setScale(vol);
        surfaceView.setSpeed(playSpeed);

        surfaceView.setRhythm(playSpeed == 8);

        if (listener != null) {
            listener.onScale(vol);
        }

    }

    @Override
    public void onComplete() {
        // While recording, the end of the music stops the recorder without cancel, so the temp
        // file survives for onRecordFinished to move; otherwise playback is stopped through the
        // handler.
        if (recorder != null && recorder.isRecording()) {
            stopRecording(false);
        } else {
            handler.post(this::stopAll);
        }
    }

    @Override
    public void onRecordFinished() {
        // Runs on the view's thread through post. Only a path ending in tmp is moved, and
        // tempFilePath is null after a cancelled recording, so a cancel saves nothing.
        surfaceView.post(() -> {
            if (TextUtils.isEmpty(tempFilePath) || TextUtils.isEmpty(videoName)) {
                return;
            }
            if (tempFilePath.endsWith("tmp")) {
                try {
                    File filePath = new File(tempFilePath);
                    if (filePath.exists()) {
                        File finalSave = new File(saveDir + File.separator + videoName + ".mp4");
                        boolean moved = filePath.renameTo(finalSave);
                        stopAll();
                        // A failed rename leaves the video at the temp path, so no saved path is
                        // reported.
                        if (listener != null && moved) {
                            listener.onVideoSaved(saveDir + File.separator + videoName + ".mp4");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onError() {
        if (listener != null) {
            listener.onReset();
        }
    }

    @Override
    public void onProgress(int position) {
        if (surfaceView == null || !surfaceView.isReady()) {
            return;
        }
        if (audioController == null || !audioController.isPrepared()) {
            return;
        }
        if (!isRecordReady()) {
            return;
        }
        surfaceView.setPlayTime(position);
        surfaceView.requestRender();

        if (listener != null) {
            listener.onProgress(position);
            listener.onUpdate();
        }
    }

    /**
     * Outside a recording this is always true; during one it waits for the recorder's video
     * encoder to report its start.
     */
    public boolean isRecordReady() {
        if (recorder != null && recorder.isRecording()) {
            return recorder.isVideoStarted();
        }

        return true;
    }

    public RhythmPresenter(RhythmSurfaceView surfaceView, Context context, boolean calculateBeats) {

        this.context = context;
        // The folder is Movies plus the app name. If it can't be created, the constructor returns
        // early and leaves surfaceView, renderer, player and recorder null; an exception here is
        // only printed and construction goes on.
        try {
            saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()
                    + File.separator
                    + context.getResources().getString(R.string.app_name);
            File file = new File(saveDir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (surfaceView != null) {
            this.surfaceView = surfaceView;
            this.renderer = surfaceView.getRhythmRender();
        }

        audioController = new MusicPlayer(calculateBeats);
        recorder = new VideoRecorder(this);
    }

    public void prepare(Particle particle,
                        String musicPath,
                        int startPos,
                        int musicEnd,
                        List<RhythmBean> bitmaps,
                        int duration,
                        boolean showWave) {
        try {
            // stopAll also sends onReset, so each prepare resets the listener before playback
            // restarts. The scene is stored so that startRecording can replay it.
            stopAll();
            this.musicPath = musicPath;
            this.particle = particle;
            this.rhythmBeans = bitmaps;
            this.startPos = startPos;
            this.musicEnd = musicEnd;
            if (surfaceView != null) {
                surfaceView.setBitmaps(bitmaps);
                surfaceView.setParticles(particle);
            }
            if (audioController != null) {
                audioController.setListener(this);
                audioController.play(musicPath, startPos, musicEnd, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getPlayTime() {
        if (audioController != null) {
            return audioController.getCurrentPosition();
        }
        return 0;
    }

    public int getType() {
        return type;
    }

    public boolean isPlaying() {
        return audioController != null && audioController.isPlaying();
    }

    public void stopAll() {
        try {
            if (audioController != null) {
                audioController.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (listener != null) {
                listener.onReset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setType(int type) {
        // Clamped to 0..4: setType(7) stores 4 and setType(-3) stores 0. If the view throws on the
        // type, both the field and the view fall back to 2.
        if (type < 0) {
            type = 0;
        }
        if (type > 4) {
            type = 4;
        }
        try {
            this.type = type;
            if (surfaceView != null) {
                surfaceView.setType(type);
            }
        } catch (Exception e) {
            this.type = 2;
            if (surfaceView != null) {
                surfaceView.setType(2);
            }
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void startRecording() {

        if (renderer == null || recorder == null) {
            return;
        }
        stopAll();
        // The 500 ms delay runs after stopAll has stopped playback. A cancel before it ends
        // removes it.
        handler.postDelayed(() -> {
            renderer.setRecorder(recorder);
            renderer.setRecording(true);
            // The name comes from the current time in milliseconds and is reused for the final
            // mp4, so the temp file and the saved file share it.
            videoName = "Video_" + System.currentTimeMillis();
            tempFilePath = context.getExternalCacheDir() + File.separator + videoName + ".tmp";
            // The recorder starts before prepare restarts the music from startPos; onProgress
            // holds frames back until the encoder has started.
            recorder.start(new File(tempFilePath), surfaceView.getWidth(),
                    surfaceView.getHeight(), musicPath, startPos);

            prepare(particle, musicPath, startPos, musicEnd, rhythmBeans, 0, true);
        }, 500);
    }

    public void stopRecording(boolean cancel) {

        // true cancels: a recording still waiting to start never starts, the temp file is
        // deleted and tempFilePath cleared, so onRecordFinished moves nothing. false keeps it for
        // the rename.
        if (cancel) {
            handler.removeCallbacksAndMessages(null);
            if (tempFilePath != null) {
                new File(tempFilePath).delete();
            }
            tempFilePath = null;
        }
        // Recording is switched off in the renderer before the recorder stops, so the GL thread
        // stops handing it frames.
        if (renderer != null) {
            renderer.setRecording(false);
        }
        if (recorder != null) {
            recorder.stop(cancel);
        }
    }

    /**
     * Sets the end of the music range, in milliseconds of the track as prepare takes it; the
     * player's length is counted from startPos.
     */
    public void setMusicEnd(int musicEnd) {
        this.musicEnd = musicEnd;
        if (audioController != null) {
            audioController.setDuration(musicEnd - startPos);
        }
    }

    /**
     * Frees the player and its audio effects when the screen is destroyed.
     */
    public void release() {
        if (audioController != null) {
            audioController.release();
        }
    }

    /**
     * onReset comes from stopAll and onError, onPaused from onPrepared, onProgress and onUpdate
     * with each accepted position, onScale with the gated volume, and onVideoSaved with the final
     * mp4 path.
     */
    public interface PlaybackListener {
        void onReset();

        void onPaused();

        void onUpdate();

        void onVideoSaved(String path);

        void onProgress(int progress);

        void onScale(float vol);
    }

}
