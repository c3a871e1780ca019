/*
 * Checks the downloaded-GIF table through its DAO, run off the main thread. Inserting the same
 * record a second time does not add a row, and a freshly built record with the same fields as a
 * stored one is enough to delete it.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

import static org.junit.Assert.assertEquals;

import com.prirara.video.music.beat.TestServer;
import com.prirara.video.music.beat.store.gif.GIFDao;
import com.prirara.video.music.beat.store.gif.GifInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The downloaded-GIF table as the GIF store uses it: a record rebuilt from the same item deletes
 * the stored one.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialDatabaseTest {
    @After
    public void tearDown() {
        // Passes null as the context, since the test body has already got this instance with the
        // application context; the database is closed after every test.
        MaterialDatabaseManager.getInstance(null).close();
    }

    /**
     * Builds a record whose fields all derive from name, so two calls with the same name give
     * equal field values; for example gif("cat") has url uniq-cat, title cat.png and path
     * /data/gif/cat.
     */
    private static GifInfo gif(String name) {
        GifInfo info = new GifInfo();
        info.url = "uniq-" + name;
        info.title = name + ".png";
        info.thumbnail = name;
        info.path = "/data/gif/" + name;
        return info;
    }

    @Test
    public void downloadingAGifTwiceKeepsOneRowAndARebuiltRecordDeletesIt() throws Exception {
        // The DAO calls run inside TestServer.offMainThread; the lambda ends with return null
        // because it has to yield a value.
        TestServer.offMainThread(() -> {
            GIFDao dao = MaterialDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase().gifDao();
            dao.insertAll(gif("cat"));
            // Inserting cat again together with dog leaves two rows, not three, because the
            // repeated cat adds no row.
            dao.insertAll(gif("cat"), gif("dog"));
            assertEquals(2, dao.getAll().size());
            // A new object with the same fields as the stored cat removes that row, which leaves
            // dog as the only row.
            dao.delete(gif("cat"));
            assertEquals(1, dao.getAll().size());
            assertEquals("dog", dao.getAll().get(0).thumbnail);
            return null;
        });
    }
}
