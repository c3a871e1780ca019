/*
 * Robolectric test of RhythmApplication start-up: the instance getter returns the running
 * application, the music store exists, the first transition is NO_TRANS, and a repeated onCreate
 * deletes top-level .png files from the cache directory while leaving other files in place.
 */
package com.prirara.video.music.beat.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prirara.video.music.beat.bean.TransRes;
import com.prirara.video.music.beat.manager.TransResStore;
import com.prirara.video.music.beat.store.music.MusicStoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RhythmApplicationTest {

    @Test
    public void startSetsUpTheStoresAndClearsCachedPngs() throws Exception {
        RhythmApplication app = (RhythmApplication) RuntimeEnvironment.getApplication();
        assertSame(app, RhythmApplication.getInstance());
        assertNotNull(MusicStoreManager.getInstance().getMusicStore());
        assertEquals(TransRes.TransType.NO_TRANS, TransResStore.getInstance().getTransList().get(0).getTransType());

        // Only top-level .png files of the cache go at start.
        File png = new File(app.getCacheDir(), "720_1280_5_3_0.png");
        File other = new File(app.getCacheDir(), "keep.txt");
        assertTrue(png.createNewFile() && other.createNewFile());
        // Robolectric already ran onCreate before the test, so it is called again by hand once the
        // two files exist.
        app.onCreate();
        assertFalse(png.exists());
        assertTrue(other.exists());
    }
}
