/*
 * Puts the Sticker panel into a bare activity and waits for its pager to get a new adapter, which
 * marks the saved groups as loaded and the pages as rebuilt. It then taps a built-in sticker and
 * reads what the listener received. The listener stores each picked sticker in a list that the
 * test reads, and its other callbacks do nothing. The database manager is closed after each test.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrarel.libmusicbeat.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Sticker panel's built-in group from the assets (downloaded groups: RhythmActivityStickerTest).
 */
@RunWith(RobolectricTestRunner.class)
public class StickerBarTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own activity
     * and starts with an empty picked list.
     */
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
                // This is the only callback that records anything, and the test reads picked to
                // see which sticker reached the editor.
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
        // The adapter present right after the panel is attached is kept, so the loop below can
        // tell when the pages have been replaced.
        PagerAdapter first = pager(bar).getAdapter();
        // Polls at most 100 times, each time sleeping 20 ms of real time for background work and
        // then running 100 ms of main-looper time, until the pager holds a different adapter. The
        // assertion after the loop fails if the adapter never changes.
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

    @Test
    public void tappingABuiltInStickerHandsItsAssetToTheEditor() throws Exception {
        StickerBar bar = openPanel();
        // With no downloaded groups, the built-in group is both the only page and the only group
        // row.
        assertEquals(1, pager(bar).getAdapter().getCount());
        assertEquals(1, groups(bar).getAdapter().getItemCount());

        RecyclerView page = (RecyclerView) pager(bar).getChildAt(0);
        // The built-in page holds four stickers; clicking the child at index 1, the second one,
        // must hand over the asset path sticker/basic/2.png.
        assertEquals(4, page.getAdapter().getItemCount());
        page.getChildAt(1).performClick();

        assertEquals(1, picked.size());
        NamedSticker sticker = (NamedSticker) picked.get(0);
        assertEquals(StickerRes.LocationType.ASSERT, sticker.getLocationType());
        assertEquals("sticker/basic/2.png", sticker.getPath());
    }
}
