package com.prirara.video.music.beat.rhythm.core;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs on the Timer's thread, so onComplete and onProgress are called off the main thread.
 */
class ProgressTask extends TimerTask {
    final MusicPlayer player;
    /**
     * The player's timer when this task was made, which is the one it runs on.
     */
    private final Timer timer;

    ProgressTask(MusicPlayer player) {
        super();
        this.player = player;
        this.timer = player.progressTimer;
    }

    public void run() {
        // Holds the player's lock, which a new track's timer is installed under. A task whose
        // timer has been cancelled or replaced meanwhile leaves the player alone.
        synchronized (this.player) {
            if (this.player.progressTimer != this.timer) {
                return;
            }
            // Advances by the 50 ms schedule period instead of reading the player position.
            this.player.elapsed += 50;
            if (this.player.listener != null) {
                if (this.player.elapsed >= this.player.duration) {
                    // After completion, onProgress still fires once more with 0.
                    this.player.listener.onComplete();
                    this.player.elapsed = 0;
                    this.player.cancelTimer();
                }

                this.player.listener.onProgress(this.player.elapsed);
            }
        }

    }
}
