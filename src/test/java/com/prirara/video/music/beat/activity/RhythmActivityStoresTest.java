/*
 * Drives the editor into its two stores and checks what returns to it. setUp calls
 * TestServer.start, initialises utilcode, fills RhythmBeanCache with two blank 40 x 30 photos of
 * 2000 ms each, points StickerUtils at CSStickerOnlineStoreAcitvity, then builds the editor and
 * waits until its GIF button is wired. The GIF tests take the intent the editor started, pause and
 * stop the editor, build MaterialActivity from that intent and download the first GIF, polling
 * each asynchronous step with TestServer.waitFor. The sticker test feeds the store's result back
 * to the editor through receiveResult. The database that both activities share is closed after
 * each test.
 */
package com.prirara.video.music.beat.activity;

import static com.prirara.video.music.beat.TestServer.offMainThread;
import static com.prirara.video.music.beat.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.Utils;
import com.miribex.libuiinstalens.xlbsticker.onlinestore.StickerUtils;
import com.prirara.video.music.beat.TestServer;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.cache.RhythmBeanCache;
import com.prirara.video.music.beat.rhythm.view.sticker.GifStickerCanvasView;
import com.prirara.video.music.beat.rhythm.view.sticker.MaterialDatabaseManager;
import com.prirara.video.music.beat.rhythm.view.sticker.StickerBar;
import com.prirara.video.music.beat.store.gif.MaterialActivity;
import com.zenrarel.libmusicbeat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The stores as the editor opens them, against the content server stand-in: the GIF store from
 * the GIF button, the sticker store from the sticker bar.
 */
@RunWith(RobolectricTestRunner.class)
public class RhythmActivityStoresTest {
    /**
     * Shared by setUp and the tests, which pause, stop, restart and resume this one editor.
     */
    private ActivityController<RhythmActivity> editor;

    @Before
    public void setUp() throws Exception {
        // Started before the editor or a store is built.
        TestServer.start();
        // On a device utilcode's own provider starts Utils on the main thread as the app starts;
        // the test host creates no provider, so the test starts it the same way.
        Utils.init(RuntimeEnvironment.getApplication());
        // Granted before the editor is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<RhythmBean> beans = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A blank ARGB_8888 bitmap saved as a lossless PNG gives each photo a decodable
                // file.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            RhythmBean bean = new RhythmBean(photo.getPath());
            // Each photo lasts 2000 ms.
            bean.setDuration(2000);
            beans.add(bean);
        }
        RhythmBeanCache.getInstance().setRhythmBeans(beans);
        // The sticker bar's store button then starts CSStickerOnlineStoreAcitvity, which the
        // sticker test asserts.
        StickerUtils.setCachedClass(CSStickerOnlineStoreAcitvity.class);
        editor = Robolectric.buildActivity(RhythmActivity.class).setup();
        // The buttons get their listeners only after setup returns, so the test polls for the GIF
        // button's listener.
        waitFor("the editor", () -> editor.get().findViewById(R.id.btn_gif).hasOnClickListeners());
    }

    @After
    public void tearDown() {
        // Closes the database that editor and store share, after each test.
        MaterialDatabaseManager.getInstance(null).close();
    }

    /** Opens the GIF store from the GIF button and downloads the first GIF of the first group. */
    private MaterialActivity storeWithFirstGifDownloaded() throws Exception {
        editor.get().findViewById(R.id.btn_gif).performClick();
        // Robolectric records started activities instead of launching them; this takes the GIF
        // button's intent.
        Intent started = shadowOf(editor.get()).getNextStartedActivity();
        assertEquals(MaterialActivity.class.getName(), started.getComponent().getClassName());
        // The editor is paused and stopped, as it would be behind the store.
        editor.pause().stop();

        MaterialActivity store = Robolectric.buildActivity(MaterialActivity.class, started).setup().get();
        // Waits until the first group's row is bound.
        waitFor("the GIF groups", () -> ((RecyclerView) store.findViewById(R.id.base_list)).findViewHolderForAdapterPosition(0) != null);
        firstGif(store).performClick();
        // The item's background drawable switches to ic_gif_downloaded once the file has arrived.
        waitFor("the GIF downloaded", () -> mark(store) == R.drawable.ic_gif_downloaded);
        // The store records the download in the database on a background thread after the mark.
        waitFor("the GIF recorded", () -> gifRecords(store) == 1);
        return store;
    }

    private static int gifRecords(Context context) {
        // The count of downloaded GIF records, queried through offMainThread.
        return offMainThread(() -> MaterialDatabaseManager.getInstance(context).getDatabase().gifDao().getAll().size());
    }

    private static View firstGif(MaterialActivity store) {
        RecyclerView groups = store.findViewById(R.id.base_list);
        // Each group row holds its GIFs in its own nested gif_list.
        RecyclerView gifs = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gif_list);
        return gifs.findViewHolderForAdapterPosition(0).itemView;
    }

    private static int mark(MaterialActivity store) {
        // getCreatedFromResId gives the resource the background was made from, so the mark
        // compares against drawable ids.
        return shadowOf(firstGif(store).findViewById(R.id.gif_item_download).getBackground()).getCreatedFromResId();
    }

    /** Opens the downloaded list from the store's top bar once it shows a row. */
    private static RecyclerView downloadedList(MaterialActivity store) throws Exception {
        // The history button fills the same base_list with the downloaded GIFs; idle() runs the
        // posted swap.
        store.findViewById(R.id.gif_history_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = store.findViewById(R.id.base_list);
        waitFor("the downloaded list", () -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    @Test
    public void gifPickedInTheStoreIsAddedToTheEditorOnce() throws Exception {
        MaterialActivity store = storeWithFirstGifDownloaded();
        // A tap on a GIF that is already downloaded picks it, and the store finishes.
        firstGif(store).performClick();
        assertTrue(store.isFinishing());

        // The editor comes back to the front and takes the picked GIF.
        editor.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = editor.get().findViewById(R.id.sticker_img_list);
        GifStickerCanvasView canvas = editor.get().findViewById(R.id.stickerCanvasView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(1, canvas.getStickers().size());
        // A second pause and resume must not add the same GIF again.
        editor.pause().resume();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(1, canvas.getStickers().size());
    }

    @Test
    public void downloadedListShowsTheDownloadedGif() throws Exception {
        MaterialActivity store = storeWithFirstGifDownloaded();
        RecyclerView list = downloadedList(store);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row shows the downloaded file's name.
        assertEquals("bounce.gif", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.downloaded_i_name)).getText().toString());
    }

    @Test
    public void gifDeletedFromTheDownloadedListIsGoneAndDownloadableAgain() throws Exception {
        MaterialActivity store = storeWithFirstGifDownloaded();
        // Where the store keeps the downloaded GIF: under files/.picsjoin/<package>/gif.
        File file = new File(store.getFilesDir(), ".picsjoin/" + store.getPackageName() + "/gif/bounce.gif");
        RecyclerView list = downloadedList(store);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.downloaded_i_delete).performClick();
        // Confirms the delete in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.d_d_yes).performClick();
        // The row goes at once; the file and the record are removed afterwards, so both are polled
        // or checked after the wait.
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor("the file deleted", () -> !file.exists());
        assertEquals(0, gifRecords(store));

        // Back to the groups, whose first GIF must show the download mark again.
        store.findViewById(R.id.back_btn).performClick();
        waitFor("the GIF groups", () -> ((RecyclerView) store.findViewById(R.id.base_list)).findViewHolderForAdapterPosition(0) != null);
        assertEquals(R.drawable.ic_gif_download, mark(store));
    }

    @Test
    public void stickerGroupTakenInTheStoreBecomesAPageOfTheStickerBar() throws Exception {
        editor.get().findViewById(R.id.btn_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bar is searched for from the decor view.
        StickerBar bar = findStickerBar(editor.get().getWindow().getDecorView());
        ViewPager pages = bar.findViewById(R.id.stickers_container);
        // One page, the built-in group, before anything is taken from the store.
        waitFor("the built-in groups", () -> pages.getAdapter().getCount() == 1);
        bar.findViewById(R.id.sticker_store).performClick();
        // The store is started for a result; the record keeps the intent and its request code.
        ShadowActivity.IntentForResult started = shadowOf(editor.get()).getNextStartedActivityForResult();
        assertEquals(CSStickerOnlineStoreAcitvity.class.getName(), started.intent.getComponent().getClassName());

        ActivityController<CSStickerOnlineStoreAcitvity> store = Robolectric.buildActivity(CSStickerOnlineStoreAcitvity.class, started.intent).setup();
        RecyclerView groups = store.get().findViewById(R.id.activity_store_list_view);
        waitFor("the store's groups", () -> groups.findViewHolderForAdapterPosition(0) != null);
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The download button in the group's dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();
        // The store finishes once the group is downloaded and its result is set.
        waitFor("the group returned", () -> store.get().isFinishing());

        // Hands the store's result code and intent to the editor, matched by the intent it
        // started.
        shadowOf(editor.get()).receiveResult(started.intent, shadowOf(store.get()).getResultCode(), shadowOf(store.get()).getResultIntent());
        // The group becomes a second page, and the pager moves to it.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        // The group strip lists the built-in group and the new one.
        assertEquals(2, ((RecyclerView) bar.findViewById(R.id.video_sticker_group)).getAdapter().getItemCount());
    }

    /**
     * Searches depth first and returns the first StickerBar it meets, or null when the tree has
     * none.
     */
    private static StickerBar findStickerBar(View view) {
        if (view instanceof StickerBar) {
            return (StickerBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                StickerBar bar = findStickerBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }
}
