/*
 * Drives MaterialActivity against the content that TestServer.start serves. setUp resets the
 * static PickedGif fields, builds the activity and waits until both group rows are bound. The
 * helpers walk the nested lists: a group row, the gif_list inside it, then a GIF row, whose
 * download background is read back as a resource id. The tests cover three cases: listing the
 * groups, a tap that downloads and records a GIF followed by a second tap that picks it, and a
 * server answer with no body. The material database singleton is closed after each test.
 */
package com.prirara.video.music.beat.store.gif;

import static com.prirara.video.music.beat.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.prirara.video.music.beat.TestServer;
import com.prirara.video.music.beat.manager.ServerAddress;
import com.prirara.video.music.beat.rhythm.view.sticker.MaterialDatabaseManager;
import com.sun.net.httpserver.HttpServer;
import com.zenrarel.libmusicbeat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The GIF store against the content server stand-in: groups "Moves" (bounce.gif, slide.gif) and
 * "Lights" (blink.gif).
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialActivityTest {
    private MaterialActivity store;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // PickedGif's fields are static and keep what earlier tests set. Without this reset, the
        // assertFalse after the first tap could fail.
        PickedGif.picked = false;
        PickedGif.path = "";
        store = Robolectric.buildActivity(MaterialActivity.class).setup().get();
        // Position 1 being bound means both groups, Moves and Lights, are laid out before any test
        // reads them.
        waitFor("the GIF groups", () -> groups().getAdapter() != null && groups().findViewHolderForAdapterPosition(1) != null);
    }

    @After
    public void tearDown() {
        MaterialDatabaseManager.getInstance(null).close();
    }

    private RecyclerView groups() {
        return store.findViewById(R.id.base_list);
    }

    private View group(int position) {
        return groups().findViewHolderForAdapterPosition(position).itemView;
    }

    private View gif(int group, int position) {
        RecyclerView gifs = group(group).findViewById(R.id.gif_list);
        return gifs.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int background(View gif) {
        return shadowOf(gif.findViewById(R.id.gif_item_download).getBackground()).getCreatedFromResId();
    }

    private List<GifInfo> stored() {
        // The database query runs through offMainThread and returns every recorded GIF row.
        return TestServer.offMainThread(() -> MaterialDatabaseManager.getInstance(store).getDatabase().gifDao().getAll());
    }

    @Test
    public void storeListsTheServersGroups() {
        assertEquals(2, groups().getAdapter().getItemCount());
        assertEquals("Moves", ((TextView) group(0).findViewById(R.id.gif_g_name)).getText().toString());
        assertEquals("Lights", ((TextView) group(1).findViewById(R.id.gif_g_name)).getText().toString());
        assertEquals(2, ((RecyclerView) group(0).findViewById(R.id.gif_list)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) group(1).findViewById(R.id.gif_list)).getAdapter().getItemCount());
        assertEquals(R.drawable.ic_gif_download, background(gif(0, 0)));
    }

    @Test
    public void tapDownloadsAndRecordsTheGifAndASecondTapHandsItToTheEditor() throws Exception {
        gif(0, 0).performClick();
        // The downloaded file is expected under the files dir at .picsjoin/<package
        // name>/gif/bounce.gif.
        File file = new File(store.getFilesDir(), ".picsjoin/" + store.getPackageName() + "/gif/bounce.gif");
        waitFor("the GIF recorded", () -> stored().size() == 1);
        // Compares the saved file byte for byte with the server's data file, read relative to the
        // working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/gif/bounce.gif")), Files.readAllBytes(file.toPath()));
        GifInfo row = stored().get(0);
        assertEquals(file.getPath(), row.path);
        assertEquals("moves-bounce", row.url);
        assertEquals("bounce.gif", row.thumbnail);
        waitFor("the row marked downloaded", () -> background(gif(0, 0)) == R.drawable.ic_gif_downloaded);
        assertFalse(store.isFinishing());
        assertFalse(PickedGif.picked);

        // The row now shows as downloaded, so this tap picks the GIF. PickedGif is set and the
        // activity finishes at once, without any wait in between.
        gif(0, 0).performClick();
        assertTrue(store.isFinishing());
        assertTrue(PickedGif.picked);
        assertEquals(file.getPath(), PickedGif.path);
    }

    @Test
    public void anEmptyAnswerGivesAnEmptyList() throws Exception {
        HttpServer server = TestServer.serve("/", exchange -> {
            // A length of -1 tells HttpServer to send no body, so the answer is a 200 with nothing
            // in it.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // The list is loaded once, when the remote is made: a new one is made for this answer.
        Field singleton = GifMaterialRemote.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Kept so the finally block can put back the remote other tests use.
        Object kept = singleton.get(null);
        String base = System.getProperty(ServerAddress.SETTING);
        try {
            // Points the server-address setting at this empty server before a new remote is made.
            System.setProperty(ServerAddress.SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            singleton.set(null, null);
            // Clears the stored preferences, so the new remote starts with none saved.
            SPStaticUtils.clear();
            LiveData<List<GIFGroupBean>> groups = GifMaterialRemote.getInstance(store).getRemoteGroups();
            waitFor("the list", () -> groups.getValue() != null);
            // An empty answer has to yield an empty list rather than a null value.
            assertTrue(groups.getValue().isEmpty());
        } finally {
            singleton.set(null, kept);
            System.setProperty(ServerAddress.SETTING, base);
            server.stop(0);
        }
    }
}
