package com.prirara.video.music.beat.activity;

import static com.prirara.video.music.beat.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
    private ActivityController<RhythmActivity> editor;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // On a device utilcode's own provider starts Utils on the main thread as the app starts;
        // the test host creates no provider, so the test starts it the same way.
        Utils.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<RhythmBean> beans = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            RhythmBean bean = new RhythmBean(photo.getPath());
            bean.setDuration(2000);
            beans.add(bean);
        }
        RhythmBeanCache.getInstance().setRhythmBeans(beans);
        StickerUtils.setCachedClass(CSStickerOnlineStoreAcitvity.class);
        editor = Robolectric.buildActivity(RhythmActivity.class).setup();
        waitFor("the editor", () -> editor.get().findViewById(R.id.btn_gif).hasOnClickListeners());
    }

    @After
    public void tearDown() {
        MaterialDatabaseManager.getInstance(null).close();
    }

    @Test
    public void gifPickedInTheStoreIsAddedToTheEditorOnce() throws Exception {
        editor.get().findViewById(R.id.btn_gif).performClick();
        Intent started = shadowOf(editor.get()).getNextStartedActivity();
        assertEquals(MaterialActivity.class.getName(), started.getComponent().getClassName());
        editor.pause().stop();

        MaterialActivity store = Robolectric.buildActivity(MaterialActivity.class, started).setup().get();
        RecyclerView groups = store.findViewById(R.id.base_list);
        waitFor("the GIF groups", () -> groups.findViewHolderForAdapterPosition(0) != null);
        RecyclerView gifs = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gif_list);
        gifs.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the GIF downloaded", () -> shadowOf(gifs.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.gif_item_download).getBackground()).getCreatedFromResId() == R.drawable.ic_gif_downloaded);
        gifs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(store.isFinishing());

        editor.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = editor.get().findViewById(R.id.sticker_img_list);
        GifStickerCanvasView canvas = editor.get().findViewById(R.id.stickerCanvasView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(1, canvas.getStickers().size());
        editor.pause().resume();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(1, canvas.getStickers().size());
    }

    @Test
    public void stickerGroupTakenInTheStoreBecomesAPageOfTheStickerBar() throws Exception {
        editor.get().findViewById(R.id.btn_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickerBar bar = findStickerBar(editor.get().getWindow().getDecorView());
        ViewPager pages = bar.findViewById(R.id.stickers_container);
        waitFor("the built-in groups", () -> pages.getAdapter().getCount() == 1);
        bar.findViewById(R.id.sticker_store).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor.get()).getNextStartedActivityForResult();
        assertEquals(CSStickerOnlineStoreAcitvity.class.getName(), started.intent.getComponent().getClassName());

        ActivityController<CSStickerOnlineStoreAcitvity> store = Robolectric.buildActivity(CSStickerOnlineStoreAcitvity.class, started.intent).setup();
        RecyclerView groups = store.get().findViewById(R.id.activity_store_list_view);
        waitFor("the store's groups", () -> groups.findViewHolderForAdapterPosition(0) != null);
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();
        waitFor("the group returned", () -> store.get().isFinishing());

        shadowOf(editor.get()).receiveResult(started.intent, shadowOf(store.get()).getResultCode(), shadowOf(store.get()).getResultIntent());
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertEquals(2, ((RecyclerView) bar.findViewById(R.id.video_sticker_group)).getAdapter().getItemCount());
    }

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
