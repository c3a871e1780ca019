/*
 * Puts one music row in the database and then starts the launcher. At once the launcher has cached
 * the sticker store class and started nothing. After time passes it has started the home screen
 * and is finishing. Later, the shared music list holds the row.
 */
package com.prirara.video.music.beat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.miribex.libuiinstalens.xlbsticker.onlinestore.StickerUtils;
import com.prirara.video.music.beat.TestServer;
import com.prirara.video.music.beat.bean.MusicEntity;
import com.prirara.video.music.beat.rhythm.view.sticker.MaterialDatabaseManager;
import com.prirara.video.music.beat.store.music.MusicDataWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void launcherLoadsTheMusicListAndOpensTheHomeScreenAfterTwoSeconds() throws Exception {
        MusicEntity row = new MusicEntity();
        row.uid = "7";
        row.name = "Pulse";
        // The path names no existing file; the list is checked by name only.
        row.path = "/missing/pulse.mp3";
        TestServer.offMainThread(() -> {
            MaterialDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase().musicDao().insert(row);
            // Callable must return a value, so null is returned.
            return null;
        });

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertSame(CSStickerOnlineStoreAcitvity.class, StickerUtils.getCachedClass());
        // Nothing is started during setup; the home screen comes only after time passes.
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        // Each poll advances the main looper by 20 ms, so a start posted with a delay runs while
        // the test waits.
        TestServer.waitFor("the home screen", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // The music list fills on its own schedule, so the test polls for the seeded name.
        TestServer.waitFor("the music list", () -> MusicDataWrapper.getInstance().getMusicList().stream().anyMatch(m -> "Pulse".equals(m.getName())));
    }
}
