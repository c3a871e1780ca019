/*
 * Drives the sticker store activity as a user would. Before each test the shared content server is
 * started, the store is built and the test waits until both group rows are laid out. The tests
 * then tap rows and dialog buttons. They check the result the store returns, whether the lock
 * panel shows, and what lands in each group's sticker folder, compared byte for byte with the
 * server's stub files. The last test binds a row adapter directly, using a banner served by a
 * server of the test's own that stalls halfway through its answer.
 */
package com.prirara.video.music.beat.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.Gson;
import com.miribex.libuiinstalens.R;
import com.miribex.libuiinstalens.xlbsticker.onlinestore.GroupStickerAdapter;
import com.miribex.libuiinstalens.xlbsticker.onlinestore.StickerUtils;
import com.miribex.libuiinstalens.xlbsticker.onlinestore.model.StickerGroup;
import com.miribex.libuiinstalens.xlbsticker.onlinestore.model.StickerItem;
import com.prirara.video.music.beat.TestServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

/**
 * The online sticker store against the content server stand-in: "shapes" is free, "stars" is
 * locked.
 */
@RunWith(RobolectricTestRunner.class)
public class CSStickerOnlineStoreAcitvityTest {
    private static final String DATA = "stubs/server/data/stickers/";
    private CSStickerOnlineStoreAcitvity store;

    @Before
    public void setUp() throws Exception {
        // Only the first call starts a server; later calls find the address already set and reuse
        // it.
        TestServer.start();
        store = Robolectric.buildActivity(CSStickerOnlineStoreAcitvity.class).setup().get();
        // The list is looked up afresh on each poll. A holder at position 1 exists only once both
        // groups are loaded and laid out, which open and take rely on.
        TestServer.waitFor("the store's groups", () -> list().getAdapter() != null && list().findViewHolderForAdapterPosition(1) != null);
    }

    private RecyclerView list() {
        return store.findViewById(R.id.activity_store_list_view);
    }

    /** Taps the group's row, then the download button of the dialog that shows its pictures. */
    private void take(int position) {
        Dialog dialog = open(position);
        // The dialog must close on the download tap, whether or not the group is locked.
        dialog.findViewById(R.id.btn_download).performClick();
        assertFalse(dialog.isShowing());
    }

    private Dialog open(int position) {
        // Assumes the row's holder is laid out; setUp guarantees this for positions 0 and 1.
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The lock panel, once the store has made it. */
    private View lock() {
        // The panel is taken as the close button's grandparent, so this depends on the button
        // sitting two levels inside it.
        return (View) store.findViewById(R.id.close).getParent().getParent();
    }

    private File folder(String name) {
        return new File(StickerUtils.getStickerMaterialPath(name, store));
    }

    private void assertDownloaded(File folder, String name, int count) throws Exception {
        // Stickers are numbered 1.data up to count.data in both the stub folder and the downloaded
        // folder.
        for (int i = 1; i <= count; i++) {
            assertArrayEquals(Files.readAllBytes(Paths.get(DATA + "icon/" + name + "/" + i + ".data")),
                    Files.readAllBytes(new File(folder, i + ".data").toPath()));
        }
        // The file count check makes sure nothing beyond the expected stickers was written.
        assertEquals(count, folder.list().length);
    }

    @Test
    public void freeGroupIsDownloadedAndReturned() throws Exception {
        assertEquals(2, list().getAdapter().getItemCount());
        Dialog dialog = open(0);
        RecyclerView pictures = dialog.findViewById(R.id.sticker_gridView);
        // Idling lets the dialog's grid lay out its pictures before they are counted and tapped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pictures.getAdapter().getItemCount());
        // A tap on one of the group's pictures takes the group.
        pictures.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, lock().getVisibility());
        // While polling, waitFor runs the main looper, so the download's completion and the finish
        // it triggers can take place.
        TestServer.waitFor("the group returned", () -> store.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        Intent result = shadowOf(store).getResultIntent();
        // The result carries the group's local folder path under "sticker_extra".
        assertEquals(folder("shapes").getPath(), result.getStringExtra("sticker_extra"));
        assertDownloaded(folder("shapes"), "shapes", 3);
    }

    @Test
    public void lockedGroupIsReturnedOnlyWhenItsDownloadCompletes() throws Exception {
        // Position 1 is the locked "stars" group.
        take(1);
        assertEquals(View.VISIBLE, lock().getVisibility());
        assertFalse(store.isFinishing());
        // Right after the tap nothing is on disk yet and the store is still open.
        assertFalse(folder("stars").exists());

        // Although the lock panel stays up, the store returns the group once its download
        // completes.
        TestServer.waitFor("the group returned", () -> store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertEquals(folder("stars").getPath(), shadowOf(store).getResultIntent().getStringExtra("sticker_extra"));
        assertDownloaded(folder("stars"), "stars", 2);
    }

    @Test
    public void closingTheLockReturnsNothingAndKeepsTheGroupLocked() throws Exception {
        take(1);
        store.findViewById(R.id.close).performClick();
        // Closing hides the panel but, as the checks below show, gives no result and keeps no
        // sticker.
        assertEquals(View.GONE, lock().getVisibility());

        // Once the first download is over, the group asks for the lock again.
        TestServer.waitFor("the lock again", () -> {
            // The condition taps the row again on every poll, opening and closing the dialog each
            // time, until a tap brings the lock back.
            take(1);
            return lock().getVisibility() == View.VISIBLE;
        });
        assertFalse(store.isFinishing());
        // No result was set, so the code is still the default of cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(store).getResultCode());
        assertFalse(new File(folder("stars"), "1.data").exists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRowBoundAgainToItsKeptBannerKeepsItWhenTheEarlierLoadEnds() throws Exception {
        // A single countDown releases the stalled half of the answer.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = TestServer.serve("/shapes.png", TestServer.halfUntil(release, Files.readAllBytes(Paths.get(DATA + "shapes.png"))));
        try {
            // A one-item group whose banner URL points at the test's loopback server, on the port
            // it was given.
            StickerGroup group = new Gson().fromJson("{\"data\":[{\"name\":\"shapes\",\"icon_count\":3,\"image\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/shapes.png\"}]}", StickerGroup.class);
            StickerItem item = group.getStickerList().get(0);
            item.setLocalPath(folder("shapes").getPath());
            // The raw cast lets the test call createViewHolder and bindViewHolder with a plain
            // ViewHolder type.
            RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) new GroupStickerAdapter(store, group);
            RecyclerView.ViewHolder holder = rows.createViewHolder(list(), 0);
            // The first bind starts loading the banner from the stalled server.
            rows.bindViewHolder(holder, 0);
            ImageView image = holder.itemView.findViewById(R.id.img_main);
            // Glide keeps its request on the view, so a new target on the same view reads the load
            // started by the first bind. It is taken before the rebind so that it names the
            // earlier load.
            Request load = new DrawableImageViewTarget(image).getRequest();

            // The banner is kept on disk by the time the row is bound again.
            File banner = new File(item.getIconPath());
            banner.getParentFile().mkdirs();
            // A different picture is placed at the path the item reports for its banner, so the
            // second bind can show it from disk.
            Files.copy(Paths.get(DATA + "stars.png"), banner.toPath());
            rows.bindViewHolder(holder, 0);
            Drawable shown = image.getDrawable();
            // Only now is the first load allowed to finish. Its late result must not replace what
            // the second bind shows.
            release.countDown();

            TestServer.waitFor("the earlier load over", () -> !load.isRunning());
            assertSame(shown, image.getDrawable());
        } finally {
            // Counting down again is harmless at zero. It keeps the handler from waiting its full
            // 10 s if an assertion above failed first.
            release.countDown();
            server.stop(0);
        }
    }
}
