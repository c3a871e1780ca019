/*
 * Plays one audio track from a path between a start and an end position and reports progress to a
 * single listener. play resets the underlying MediaPlayer and prepares it asynchronously. The
 * prepared callback seeks, starts playback and installs a fresh Timer that runs a ProgressTask
 * every 50 ms. That task advances the elapsed counter and fires onProgress, then onComplete once
 * elapsed reaches the duration. With audio effects enabled, a Visualizer on the same session
 * delivers FFT frames that are turned into a volume level. The timer fields are guarded by the
 * player's own lock, and release must be the last call.
 */
package com.prirara.video.music.beat.rhythm.core;

import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;

import java.util.Timer;

public class MusicPlayer {
    private MediaPlayer mediaPlayer;
    /**
     * Set false at the start of each play call and true only in the prepared callback;
     * getCurrentPosition returns 0 while it is false.
     */
    private boolean prepared = false;
    /**
     * Package-visible because ProgressTask reads it on the timer thread; there is one listener at
     * a time, replaced by setListener.
     */
    PlayerListener listener;
    /**
     * Progress in milliseconds, counted by timer ticks rather than read from MediaPlayer. It
     * starts at the play offset and is written under the player's lock.
     */
    int elapsed;
    /**
     * Length of the start-to-end window in milliseconds; progress completes when elapsed reaches
     * this value.
     */
    int duration;
    private Visualizer visualizer;
    private Equalizer equalizer;
    /**
     * Package-visible so that a ProgressTask can tell whether it still runs on the current timer.
     */
    Timer progressTimer;


    /**
     * When withAudioEffects is true, a Visualizer and an Equalizer are attached to the player's
     * audio session. A RuntimeException is only printed, so those fields, and even the player
     * itself, may be left null.
     */
    public MusicPlayer(boolean withAudioEffects) {
        try {
            mediaPlayer = new MediaPlayer();
            if (withAudioEffects) {
                int audioSessionId = mediaPlayer.getAudioSessionId();
                visualizer = new Visualizer(audioSessionId);
                // Index 1 of the capture size range is the maximum size, which gives the finest
                // FFT resolution the device offers.
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    }

                    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                        if (listener != null) {
                            // In Visualizer FFT output, bytes 2k and 2k+1 hold the real and
                            // imaginary parts of bin k, so this is the magnitude of bin 2.
                            float value = (float) Math.hypot(bytes[4], bytes[5]);
                            if (value < 0) {
                                value = 127;
                            }
                            // Example: bytes of 64 and 48 give a magnitude of 80 and a volume of
                            // 0.625. With both bytes at -128 the magnitude is about 181, so volume
                            // can exceed 1.
                            float volume = value / 128;
                            listener.onVolume(volume);
                            listener.onFftData(bytes);
                        }

                    }
                }, Visualizer.getMaxCaptureRate() / 2, false, true);
                visualizer.setEnabled(true);
                // The equalizer shares the session at priority 0; it is only enabled here, with no
                // band levels set.
                equalizer = new Equalizer(0, audioSessionId);
                equalizer.setEnabled(true);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so it cannot interleave with a running ProgressTask. Nulling the field makes
     * any task still queued on the old timer see a mismatch and return without touching state.
     */
    final synchronized void cancelTimer() {
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }

        this.progressTimer = null;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && this.prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * MediaPlayer.isPlaying throws IllegalStateException in some states, so any exception is
     * treated as not playing.
     */
    public boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isPrepared() {
        return this.prepared;
    }


    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }


    /**
     * Positions are in milliseconds. Example: start 10000, end 40000 and offset 2000 seek to 12000
     * and set elapsed to 2000 and duration to 30000, so onComplete fires after 560 ticks, about 28
     * s. The track itself is not stopped at that point. An empty path only clears prepared and
     * leaves any current track playing. Any exception shows a toast and calls onError, including
     * the one raised when the constructor left the player null.
     */
    public void play(final String path, final int start, final int end, final int offset) {
        try {
            this.prepared = false;
            if (TextUtils.isEmpty(path)) {
                return;
            }
            if (this.isPlaying()) {
                this.mediaPlayer.stop();
            }
            // reset returns the player to the idle state, which setDataSource requires on a player
            // that has been used before.
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(path);
            // Runs once preparation finishes. Setting prepared here is what lets
            // getCurrentPosition report real positions.
            this.mediaPlayer.setOnPreparedListener((mediaPlayer) -> {
                this.prepared = true;
                mediaPlayer.seekTo(start + offset);
                mediaPlayer.start();
                // Cancelling any old timer first ensures only one ProgressTask ticks. The lock
                // keeps an old task that is still running from touching the new timer.
                synchronized (this) {
                    this.cancelTimer();
                    this.elapsed = offset;
                    this.duration = end - start;
                    this.progressTimer = new Timer();
                    ProgressTask progressTask = new ProgressTask(this);
                    this.progressTimer.schedule(progressTask, 0L, 50L);
                }
                if (this.listener != null) {
                    this.listener.onPrepared();
                }

            });
            // Returning false tells MediaPlayer the error was not handled, so it goes on to call
            // the completion listener. That listener does nothing, so playback errors show up only
            // in this log.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                Log.e("tag", "error:" + what + "  " + extra);
                return false;
            });
            // Completion is reported by ProgressTask from the elapsed counter, not by MediaPlayer.
            mediaPlayer.setOnCompletionListener((mp) -> {
            });
            // Returns immediately; prepared stays false until the callback above runs.
            this.mediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("Music Error");
            if (null != listener) {
                listener.onError();
            }
        }
    }

    /**
     * Stops playback and the progress timer, then notifies the listener through onError; prepared
     * keeps its current value.
     */
    public void stop() {
        try {
            if (mediaPlayer != null && this.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.cancelTimer();
            if (null != listener) {
                listener.onError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops progress and frees the player, the Visualizer and the Equalizer. The player cannot be
     * used afterwards.
     */
    public void release() {
        // Cancelling first ensures no further onProgress or onComplete callbacks arrive.
        cancelTimer();
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Changes the threshold that a running ProgressTask compares against; the next play overwrites
     * it with end minus start.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * onProgress carries elapsed milliseconds from the timer thread, while onFftData and onVolume
     * come from the Visualizer callback. onComplete is always followed by a final onProgress of 0.
     */
    public interface PlayerListener {
        void onPrepared();

        void onProgress(int progress);

        void onFftData(byte[] fftData);

        void onVolume(float volume);

        void onComplete();

        void onError();

    }
}
