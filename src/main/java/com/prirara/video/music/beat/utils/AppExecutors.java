/*
 * Shares one fixed pool of four threads; both getExecutor methods return it, so at most four tasks
 * run at once and the rest wait in its queue.
 */
package com.prirara.video.music.beat.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one pool of background threads.
 */
public class AppExecutors {

    public static Executor getExecutor() {
        return Background.getExecutor();
    }

    public static class Background {
        private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

        public static Executor getExecutor() {
            return EXECUTOR;
        }
    }
}
