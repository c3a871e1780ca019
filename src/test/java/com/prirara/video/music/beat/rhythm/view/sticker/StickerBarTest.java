package com.prirara.video.music.beat.rhythm.view.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrarel.libmusicbeat.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Sticker panel: built-in groups from the assets, downloaded groups from the store kept in
 * the database for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerBarTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<StickerRes> picked = new ArrayList<>();

    @After
    public void tearDown() {
        MaterialDatabaseManager.getInstance(activity).close();
    }

    /**
     * A panel as the editor shows it, once its saved groups are loaded and its pages rebuilt.
     */
    private StickerBar openPanel() throws InterruptedException {
        StickerBar bar = new StickerBar(activity);
        bar.setListener(new StickerBar.StickerListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onStickerSelected(StickerRes sticker, int pos, VideoImage videoImage) {
                picked.add(sticker);
            }

            @Override
            public void onStoreClick() {
            }

            @Override
            public void onStoreButtonClick() {
            }
        });
        activity.setContentView(bar);
        PagerAdapter first = pager(bar).getAdapter();
        for (int i = 0; i < 100 && pager(bar).getAdapter() == first; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotSame(first, pager(bar).getAdapter());
        return bar;
    }

    private static ViewPager pager(StickerBar bar) {
        return bar.findViewById(R.id.stickers_container);
    }

    private static RecyclerView groups(StickerBar bar) {
        return bar.findViewById(R.id.video_sticker_group);
    }

    private int storedFolders() throws InterruptedException {
        AtomicInteger count = new AtomicInteger();
        Thread reader = new Thread(() -> count.set(MaterialDatabaseManager.getInstance(activity).getDatabase().stickerDao().getAll().size()));
        reader.start();
        reader.join();
        return count.get();
    }

    @Test
    public void tappingABuiltInStickerHandsItsAssetToTheEditor() throws Exception {
        StickerBar bar = openPanel();
        assertEquals(1, pager(bar).getAdapter().getCount());
        assertEquals(1, groups(bar).getAdapter().getItemCount());

        RecyclerView page = (RecyclerView) pager(bar).getChildAt(0);
        assertEquals(4, page.getAdapter().getItemCount());
        page.getChildAt(1).performClick();

        assertEquals(1, picked.size());
        NamedSticker sticker = (NamedSticker) picked.get(0);
        assertEquals(StickerRes.LocationType.ASSERT, sticker.getListener());
        assertEquals("sticker/basic/2.png", sticker.getPath());
    }

    @Test
    public void downloadedGroupIsListedAgainAfterARestart() throws Exception {
        File folder = new File(activity.getFilesDir(), "sticker/cats/cats");
        folder.mkdirs();
        for (int i = 1; i <= 2; i++) {
            try (InputStream in = activity.getAssets().open("sticker/basic/" + i + ".png");
                 OutputStream out = new FileOutputStream(new File(folder, i + ".data"))) {
                out.write(in.readAllBytes());
            }
        }

        StickerBar bar = openPanel();
        bar.onMessageEvent(new MaterialEvent(folder.getAbsolutePath(), 17));
        assertEquals(2, pager(bar).getAdapter().getCount());
        assertEquals(1, pager(bar).getCurrentItem());
        assertEquals(2, groups(bar).getAdapter().getItemCount());
        for (int i = 0; i < 100 && storedFolders() == 0; i++) {
            Thread.sleep(20);
        }
        bar.removeSelf();
        MaterialDatabaseManager.getInstance(activity).close();

        StickerBar restarted = openPanel();
        assertEquals(2, pager(restarted).getAdapter().getCount());
        pager(restarted).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView page = null;
        for (int i = 0; i < pager(restarted).getChildCount(); i++) {
            RecyclerView candidate = (RecyclerView) pager(restarted).getChildAt(i);
            if (candidate.getAdapter() != null && candidate.getAdapter().getItemCount() == 2) {
                page = candidate;
            }
        }
        assertTrue(page != null);
        ((ViewGroup) page).getChildAt(0).performClick();
        assertEquals(StickerRes.LocationType.FILE, ((NamedSticker) picked.get(0)).getListener());
        assertEquals(new File(folder, "1.data").getAbsolutePath(), ((NamedSticker) picked.get(0)).getPath());
    }
}
