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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RhythmActivitySaveTest {
    private ActivityController<RhythmActivity> controller;
    private RhythmActivity activity;
    private RhythmRenderer renderer;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestMedia.registerAacEncoder();
        File photo = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RhythmBean bean = new RhythmBean(photo.getAbsolutePath());
        bean.setDuration(2000);
        List<RhythmBean> beans = new ArrayList<>();
        beans.add(bean);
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
    public void aSaveOpensTheShareScreenWithTheSavedVideo() throws Exception {
        activity.findViewById(R.id.save_view).performClick();

        Intent share = drawUntilNextScreen(30000);

        assertNotNull("the save did not end", share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("rhythm", false));
        File video = new File(share.getStringExtra("uri"));
        assertEquals(moviesDir(), video.getParentFile());
        assertTrue(video.getName().matches("Video_\\d+\\.mp4"));
        assertTrue(video.length() > 0);
        assertEquals(0, tempFiles().length);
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
