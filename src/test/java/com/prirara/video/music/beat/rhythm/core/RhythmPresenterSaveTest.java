package com.prirara.video.music.beat.rhythm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.rhythm.audio.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RhythmPresenterSaveTest {
    private Activity activity;
    private RhythmRenderer renderer;
    private RhythmPresenter presenter;
    private File music;
    private volatile String savedPath;

    @Before
    public void setUp() throws Exception {
        TestMedia.registerAacEncoder();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        music = TestMedia.addMusic(new File(activity.getFilesDir(), "music.mp3"), 400);
        RhythmSurfaceView view = new RhythmSurfaceView(activity, null);
        activity.setContentView(view);
        renderer = view.getRhythmRender();
        // GLSurfaceView gets no surface here, so the test plays the GL thread. onSurfaceChanged
        // reaches EGL10, which has no implementation here; the view is marked ready instead.
        renderer.onSurfaceCreated(null, null);
        view.markReady();
        presenter = new RhythmPresenter(view, activity, false);
        presenter.setListener(new RhythmPresenter.PlaybackListener() {
            @Override
            public void onReset() {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onUpdate() {
            }

            @Override
            public void onVideoSaved(String path) {
                savedPath = path;
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onScale(float vol) {
            }
        });
        presenter.prepare(null, music.getAbsolutePath(), 0, 400, new ArrayList<RhythmBean>(), 0, false);
    }

    /**
     * Draws frames as the GL thread would, for up to timeoutMs or until the video is saved.
     */
    private void drawFrames(long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (savedPath == null && System.currentTimeMillis() < deadline) {
            renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private File moviesDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                activity.getString(com.zenrarel.libmusicbeat.R.string.app_name));
    }

    private String[] tempFiles() {
        return activity.getExternalCacheDir().list((dir, name) -> name.endsWith(".tmp"));
    }

    @Test
    public void aSaveEndsWithTheVideoInTheMoviesFolder() throws Exception {
        presenter.startRecording();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        drawFrames(10000);

        assertNotNull("the save did not end", savedPath);
        File video = new File(savedPath);
        assertEquals(moviesDir(), video.getParentFile());
        assertTrue(video.getName().matches("Video_\\d+\\.mp4"));
        assertTrue(video.length() > 0);
        assertEquals(0, tempFiles().length);
    }

    @Test
    public void aCancelledSaveLeavesNoFile() throws Exception {
        presenter.startRecording();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, tempFiles().length);

        presenter.stopAll();
        presenter.stopRecording(true);
        drawFrames(1500);

        assertNull(savedPath);
        assertEquals(0, tempFiles().length);
        String[] videos = moviesDir().list();
        assertTrue(videos == null || videos.length == 0);
    }

    @Test
    public void aCancelBeforeTheRecordingStartsKeepsItFromStarting() throws Exception {
        presenter.startRecording();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        presenter.stopAll();
        presenter.stopRecording(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        drawFrames(1000);

        assertNull(savedPath);
        assertEquals(0, tempFiles().length);
    }
}
