package com.prirara.video.music.beat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.blankj.utilcode.util.Utils;
import com.dj.music.beat.video.maker.R;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.cache.RhythmBeanCache;
import com.prirara.video.music.beat.rhythm.audio.TestMedia;
import com.prirara.video.music.beat.rhythm.core.GlRecorder;
import com.prirara.video.music.beat.rhythm.core.RhythmRenderer;
import com.prirara.video.music.beat.rhythm.core.RhythmSurfaceView;
import com.prirara.video.music.beat.store.music.MusicEntity;
import com.prirara.video.music.beat.store.music.MusicStoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {GlRecorder.Utils.class, TestMedia.TimedExtractor.class, TestMedia.StopCountingMuxer.class})
public class RhythmActivitySaveTest {
    private static final int[] PHOTO_SIZES = {40, 50, 60};
    private ActivityController<RhythmActivity> controller;
    private RhythmActivity activity;
    private RhythmRenderer renderer;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's native graphics looks up its buffer classes once, on the first thread that
        // hands it a buffer. Another thread that gets there first while this one is busy can fail
        // the lookup, which aborts the whole test run, so this thread hands it one first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsFromBuffer(ByteBuffer.allocate(4));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestMedia.registerAacEncoder();
        // Three photos of 3 s each, told apart by their sizes: a 9 s video.
        List<RhythmBean> beans = new ArrayList<>();
        for (int size : PHOTO_SIZES) {
            File photo = new File(app.getFilesDir(), "photo" + size + ".png");
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF3366CC);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            beans.add(new RhythmBean(photo.getAbsolutePath()));
        }
        RhythmBeanCache.getInstance().setRhythmBeans(beans);
        // Started with the app on a device; RhythmBean's loading reaches it from a background thread.
        Utils.init(app);
        // The editor starts with the bundled track, copied into the music store.
        MusicEntity music = new MusicEntity();
        music.setType(34);
        music.setUrl("music/happiness/Happiness.mp3");
        TestMedia.registerMusic(MusicStoreManager.getInstance().getMusicStore().getStorePath(music), 28000);

        controller = Robolectric.buildActivity(RhythmActivity.class).setup();
        activity = controller.get();
        RhythmSurfaceView surfaceView = activity.findViewById(R.id.surfaceView);
        // GLSurfaceView gets no surface here, so the test plays the GL thread. onSurfaceChanged
        // reaches EGL10, which has no implementation here; the view is marked ready instead.
        renderer = surfaceView.getRhythmRender();
        renderer.onSurfaceCreated(null, null);
        surfaceView.markReady();
        idleFor(1000);
    }

    /**
     * Moves the main thread's clock on by ms, giving the other threads real time as it goes.
     */
    private void idleFor(long ms) throws InterruptedException {
        long deadline = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Draws frames as the GL thread would until the next screen opens or timeoutMs pass.
     */
    private Intent drawUntilNextScreen(long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private File moviesDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                activity.getString(R.string.app_name));
    }

    private String[] tempFiles() {
        return activity.getExternalCacheDir().list((dir, name) -> name.endsWith(".tmp"));
    }

    @Test
    public void aSaveRecordsTheWholeProjectThenOpensTheShareScreenWithTheSavedVideo() throws Exception {
        GlRecorder.clear();
        int stopped = TestMedia.StopCountingMuxer.stopped;
        long start = System.currentTimeMillis();
        activity.findViewById(R.id.save_view).performClick();

        Intent share = drawUntilNextScreen(30000);

        assertNotNull("the save did not end", share);
        assertTrue("the share screen opened before the muxer stopped", TestMedia.StopCountingMuxer.stopped > stopped);
        // The second and third photos went up to be drawn while recording.
        assertTrue(GlRecorder.uploads.contains(50 * 50));
        assertTrue(GlRecorder.uploads.contains(60 * 60));
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("rhythm", false));
        File video = new File(share.getStringExtra("uri"));
        assertEquals(moviesDir(), video.getParentFile());
        assertTrue(video.getName().matches("Video_\\d+\\.mp4"));
        // The music went in for the recorded length, the project's 9 s and what its start took,
        // and no further (a sample at a time, less the few still in the codecs at the end).
        long musicMs = video.length() / TestMedia.SAMPLE_BYTES * TestMedia.SAMPLE_MS;
        assertTrue("music of " + musicMs + " ms", musicMs >= 9000 - 5 * TestMedia.SAMPLE_MS);
        assertTrue("music of " + musicMs + " ms", musicMs <= System.currentTimeMillis() - start);
        assertEquals(0, tempFiles().length);
    }

    @Test
    public void aVideoThatCannotBeMovedIntoTheMoviesFolderIsNotReportedSaved() throws Exception {
        // A file in the folder's place makes the move fail, as a move to another volume does.
        File movies = moviesDir();
        assertTrue(movies.delete() && movies.createNewFile());
        int stopped = TestMedia.StopCountingMuxer.stopped;
        activity.findViewById(R.id.save_view).performClick();
        long deadline = System.currentTimeMillis() + 30000;
        while (TestMedia.StopCountingMuxer.stopped == stopped && System.currentTimeMillis() < deadline) {
            renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }

        assertTrue("the recording did not end", TestMedia.StopCountingMuxer.stopped > stopped);
        assertNull(drawUntilNextScreen(3000));
        assertEquals(1, tempFiles().length);
    }

    @Test
    public void backDuringASaveCancelsItAndLeavesNoFile() throws Exception {
        activity.findViewById(R.id.save_view).performClick();
        idleFor(600);
        assertEquals(1, tempFiles().length);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertNull(drawUntilNextScreen(2000));
        assertEquals(0, tempFiles().length);
        String[] videos = moviesDir().list();
        assertTrue(videos == null || videos.length == 0);
    }

    @Test
    public void backBeforeTheRecordingStartsKeepsItFromStarting() throws Exception {
        activity.findViewById(R.id.save_view).performClick();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertNull(drawUntilNextScreen(3000));
        assertEquals(0, tempFiles().length);
    }
}
