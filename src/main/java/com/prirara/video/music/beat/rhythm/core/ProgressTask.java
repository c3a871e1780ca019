package com.prirara.video.music.beat.rhythm.core;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread, so onComplete and onProgress are called off the main thread.
 */
class ProgressTask extends TimerTask {
    final MusicPlayer player;

    ProgressTask(MusicPlayer player) {
        super();
        this.player = player;
    }

    public void run() {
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
