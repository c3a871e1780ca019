/*
 * Drives the beat editor, RhythmActivity, under Robolectric through its Text and Sticker jobs,
 * then checks the GifStickerCanvasView's sticker list and the rows in sticker_txt_list or
 * sticker_img_list. setUp copies one asset picture into the cache directory and puts it into
 * RhythmBeanCache before any test builds an editor. Every UI action is followed by advancing the
 * paused main looper, so that posted and delayed work runs before the asserts. The Sticker panel
 * rebuilds its pages from saved groups on another thread, so openStickerPanel polls until the
 * ViewPager's adapter is replaced. Saved groups live in the MaterialDatabaseManager database,
 * which tearDown closes after each test.
 */
package com.prirara.video.music.beat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dj.music.beat.video.maker.R;
import com.miribex.libuiinstalens.xlbsticker.onlinestore.StickerUtils;
import com.prirara.video.music.beat.TestServer;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.cache.RhythmBeanCache;
import com.prirara.video.music.beat.manager.TransResStore;
import com.prirara.video.music.beat.rhythm.view.sticker.GifStickerCanvasView;
import com.prirara.video.music.beat.rhythm.view.sticker.MaterialDatabaseManager;
import com.prirara.video.music.beat.rhythm.view.sticker.StickerBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.instatextview.textview.DMInstaTextView3;
import org.nordavia.lib.sticker.model.StickerItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The Text and Sticker jobs as the editor runs them: its buttons, the sticker canvas over the
 * preview, the rows with their time ranges and the Sticker panel's downloaded groups.
 */
@RunWith(RobolectricTestRunner.class)
public class RhythmActivityStickerTest {
    /**
     * Set in setUp and used by copyAsset and storedGroups, which need the application's assets,
     * cache directory and database.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One photo, as the picker hands it over: a 3000 ms timeline.
        File photo = new File(app.getCacheDir(), "photo.png");
        // The photo's bytes come from a packaged asset, so the editor decodes a real picture.
        copyAsset("sticker/basic/1.png", photo);
        RhythmBean bean = new RhythmBean(photo.getPath());
        // The photo gets the store's default transition, as one picked from the picker would.
        bean.setTransRes(TransResStore.getInstance().getDefaultTrans());
        ArrayList<RhythmBean> beans = new ArrayList<>();
        beans.add(bean);
        // The cache is filled before any test calls start(), so the editor finds this single photo
        // when it is created.
        RhythmBeanCache.getInstance().setRhythmBeans(beans);
        // Granted on the shadow application before any editor is built.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Closes the singleton database after each test.
        MaterialDatabaseManager.getInstance(app).close();
    }

    private void copyAsset(String asset, File to) throws Exception {
        // Try-with-resources closes both streams even when the read or the write throws;
        // readAllBytes holds the whole asset in memory, which suits these small pictures.
        try (InputStream in = app.getAssets().open(asset); OutputStream out = new FileOutputStream(to)) {
            out.write(in.readAllBytes());
        }
    }

    private static void idle() {
        // Moves the paused main looper's clock 600 ms ahead and runs every task that falls due in
        // that span, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static RhythmActivity start() {
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // what those steps posted.
        RhythmActivity activity = Robolectric.buildActivity(RhythmActivity.class).setup().get();
        idle();
        return activity;
    }

    private static GifStickerCanvasView canvas(Activity activity) {
        return activity.findViewById(R.id.stickerCanvasView);
    }

    private static RecyclerView rows(Activity activity, int id) {
        RecyclerView rows = activity.findViewById(id);
        // Fails at once if the list is hidden, rather than going on to count children that no one
        // can see.
        assertEquals(View.VISIBLE, rows.getVisibility());
        return rows;
    }

    /**
     * Presses Sticker and waits until the panel has rebuilt its pages from the saved groups.
     */
    private static ViewPager openStickerPanel(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.btn_sticker).performClick();
        // The open panel is the first child of the bottom tool container.
        StickerBar bar = (StickerBar) ((ViewGroup) activity.findViewById(R.id.rhythm_bottom_sub_tool)).getChildAt(0);
        ViewPager pager = bar.findViewById(R.id.stickers_container);
        // The adapter seen right after the click is the one that must be replaced once the saved
        // groups are read.
        PagerAdapter first = pager.getAdapter();
        // Each round sleeps 20 ms of real time for the worker thread, then runs 100 ms of looper
        // time for what it posted; after 100 rounds, about 2 s of real time, the assert below
        // fails.
        for (int i = 0; i < 100 && pager.getAdapter() == first; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotSame(first, pager.getAdapter());
        return pager;
    }

    /**
     * Opens the Sticker panel and taps the first built-in picture.
     */
    private static StickerItem pickSticker(Activity activity) throws InterruptedException {
        ViewPager pager = openStickerPanel(activity);
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        idle();
        // Exactly one sticker is required, so get(0) below is the one just picked.
        assertEquals(1, canvas(activity).getStickers().size());
        return canvas(activity).getStickers().get(0);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 and no meta keys are set; x and y are in the view's
        // own coordinates, because the event goes straight to the view.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    private int storedGroups() {
        // The DAO query runs through TestServer.offMainThread, which hands back the count of saved
        // sticker group records.
        return TestServer.offMainThread(() -> MaterialDatabaseManager.getInstance(app).getDatabase().stickerDao().getAll().size());
    }

    @Test
    public void typingATextAddsATextStickerAndItsRow() {
        RhythmActivity activity = start();
        activity.findViewById(R.id.btn_text).performClick();
        idle();
        // Pressing Text shows this text editor over the activity.
        DMInstaTextView3 text = activity.findViewById(R.id.insta_text_view);
        text.getShowTextView().setText("Hello");
        // Done turns the typed text into a sticker on the canvas.
        text.findViewById(R.id.insta_text_done).performClick();
        idle();

        assertEquals(1, canvas(activity).getStickers().size());
        assertEquals(1, rows(activity, R.id.sticker_txt_list).getChildCount());
        // The Text button stays selected while its job is open.
        assertTrue(activity.findViewById(R.id.btn_text).isSelected());
    }

    @Test
    public void pickingAnImageStickerPutsItOnTheCanvasWithItsRow() throws Exception {
        RhythmActivity activity = start();
        StickerItem item = pickSticker(activity);

        assertTrue(item.isVisible());
        // The picked sticker gets a single row in the image list.
        assertEquals(1, rows(activity, R.id.sticker_img_list).getChildCount());
        assertTrue(activity.findViewById(R.id.btn_sticker).isSelected());
    }

    @Test
    public void stickerIsHiddenOutsideTheRangeSetOnItsRow() throws Exception {
        RhythmActivity activity = start();
        StickerItem item = pickSticker(activity);
        // The range bar of the first row, which is the picked sticker's row.
        View bar = rows(activity, R.id.sticker_img_list).getChildAt(0).findViewById(R.id.seek_bar);
        View left = bar.findViewById(R.id.left_drag);
        View right = bar.findViewById(R.id.right_drag);
        // The part of the bar that the handles travel, mapped onto the 3000 ms timeline.
        float track = bar.getWidth() - left.getWidth() - right.getWidth();
        // The press starts on the middle of the left handle.
        float x = left.getWidth() / 2f;
        float y = bar.getHeight() / 2f;

        // The left handle to a quarter of the track: the sticker shows from 750 ms of 3000 on.
        touch(bar, MotionEvent.ACTION_DOWN, x, y);
        // A move of a quarter of the track: 3000 / 4 = 750 ms.
        touch(bar, MotionEvent.ACTION_MOVE, x + track / 4, y);
        touch(bar, MotionEvent.ACTION_UP, x + track / 4, y);
        // 300 ms lies before the 750 ms start, so the sticker must be hidden.
        activity.onProgress(300);
        idle();
        assertFalse(item.isVisible());

        // 1500 ms lies inside the range, so it shows again.
        activity.onProgress(1500);
        idle();
        assertTrue(item.isVisible());
    }

    @Test
    public void deletingAStickerOnTheCanvasRemovesItsRow() throws Exception {
        RhythmActivity activity = start();
        StickerItem item = pickSticker(activity);
        // The delete handle sits on the sticker's first corner.
        float[] corner = {0, 0};
        // A copy, so the sticker's own matrix stays as it is; scale and then translate map the
        // local point (0, 0) to canvas coordinates.
        Matrix matrix = new Matrix(item.getTransform().scaleMatrix);
        matrix.postConcat(item.getTransform().translateMatrix);
        matrix.mapPoints(corner);

        // Only a press is sent: the delete handle acts on ACTION_DOWN.
        touch(canvas(activity), MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        idle();

        assertEquals(0, canvas(activity).getStickers().size());
        // The row list empties along with the canvas.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.sticker_img_list)).getChildCount());
    }

    @Test
    public void downloadedStickerGroupIsListedAgainAfterARestart() throws Exception {
        RhythmActivity activity = start();
        ViewPager pager = openStickerPanel(activity);
        // Before any download the panel holds only the built-in page.
        assertEquals(1, pager.getAdapter().getCount());

        // The store (RhythmActivityStoresTest) hands back the folder of a downloaded group.
        File folder = new File(StickerUtils.getStickerMaterialPath("cats", activity));
        folder.mkdirs();
        // The group's single picture, saved as 1.data.
        copyAsset("sticker/basic/2.png", new File(folder, "1.data"));
        // Delivers the result directly, with request code 273, RESULT_OK and the folder under
        // "sticker_extra".
        activity.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("sticker_extra", folder.getPath()));
        // The new page is added at once, without idling the looper.
        assertEquals(2, pager.getAdapter().getCount());
        // The group record is written on another thread; waiting up to about 2 s makes sure the
        // restarted editor can read it back.
        for (int i = 0; i < 100 && storedGroups() == 0; i++) {
            Thread.sleep(20);
        }
        activity.finish();

        // A fresh editor, whose panel can only learn of the group from the database.
        RhythmActivity restarted = start();
        ViewPager listed = openStickerPanel(restarted);
        assertEquals(2, listed.getAdapter().getCount());
        // Its picture is read from the downloaded file onto the canvas.
        listed.setCurrentItem(1);
        idle();
        // ViewPager children need not follow page order, so the page is found by its single item,
        // the downloaded picture.
        for (int i = 0; i < listed.getChildCount(); i++) {
            RecyclerView page = (RecyclerView) listed.getChildAt(i);
            if (page.getAdapter().getItemCount() == 1) {
                page.getChildAt(0).performClick();
            }
        }
        idle();
        assertEquals(1, canvas(restarted).getStickers().size());
    }

    @Test
    public void stickerPanelLeftOpenLeavesTheEventBusWhenTheEditorIsDestroyed() throws Exception {
        // The controller is kept so that the lifecycle can be driven to destroy.
        ActivityController<RhythmActivity> editor = Robolectric.buildActivity(RhythmActivity.class).setup();
        idle();
        openStickerPanel(editor.get());
        View bar = ((ViewGroup) editor.get().findViewById(R.id.rhythm_bottom_sub_tool)).getChildAt(0);
        // The open sticker bar registers itself on the default EventBus.
        assertTrue(EventBus.getDefault().isRegistered(bar));

        // The editor is destroyed with the panel still open, and the bar must then be
        // unregistered.
        editor.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(bar));
    }
}
