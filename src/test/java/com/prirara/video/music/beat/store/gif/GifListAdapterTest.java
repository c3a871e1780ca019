/*
 * Serves a 32 KiB GIF body through TestServer.halfUntil, which is tied to the release latch. It
 * binds a GifListAdapter whose click listener starts a DownloadManager download into the
 * activity's cache dir, then taps the row. While the download is still running, it swaps in a
 * fresh adapter over the same list. It checks that the new row shows the progress bar. It then
 * releases the body and waits for one GIF row in the material database and for the row to show the
 * downloaded background.
 */
package com.prirara.video.music.beat.store.gif;

import static com.prirara.video.music.beat.TestServer.offMainThread;
import static com.prirara.video.music.beat.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prirara.video.music.beat.TestServer;
import com.prirara.video.music.beat.interfaces.StoreMaterial;
import com.prirara.video.music.beat.rhythm.view.sticker.MaterialDatabaseManager;
import com.prirara.video.music.beat.utils.DownloadManager;
import com.prirara.video.music.beat.utils.TaskCallback;
import com.sun.net.httpserver.HttpServer;
import com.zenrarel.libmusicbeat.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * A GIF row whose download is still running when the list is bound anew, as GifAdapter does on
 * every bind of its group.
 */
@RunWith(RobolectricTestRunner.class)
public class GifListAdapterTest {
    /**
     * Counted down only after the second adapter is bound, so the test expects the download to be
     * unfinished until then. Counting down again in tearDown is harmless, since a latch at zero
     * stays at zero, and it ends any wait on it when an assertion failed first.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
        MaterialDatabaseManager.getInstance(null).close();
    }

    @Test
    public void rowBoundAgainDuringTheDownloadStillRecordsTheGif() throws Exception {
        byte[] body = new byte[32 * 1024];
        server = TestServer.serve("/wave.gif", TestServer.halfUntil(release, body));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/wave.gif";
        // Gson builds the bean from JSON whose material image is this server's URL; its name is
        // wave.gif and its uniqid is wave.
        final GIFBean bean = new Gson().fromJson("{\"uniqid\":\"wave\",\"material\":{\"name\":\"wave.gif\",\"icon\":\"wave.png\",\"image\":\"" + url + "\"}}", GIFBean.class);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final File dir = activity.getCacheDir();
        // Keeps the GIF in the cache dir under its name and reports it present only once a file
        // sits at that path, so the row reads as not downloaded until the finished file reaches
        // its final path.
        StoreMaterial<GIFBean> info = new StoreMaterial<GIFBean>() {
            @Override
            public boolean isMaterialExist(GIFBean gif) {
                return new File(getStorePath(gif)).exists();
            }

            @Override
            public String getStorePath(GIFBean gif) {
                return new File(dir, gif.getName()).getPath();
            }
        };
        final Context context = activity;
        // Downloads into path + ".tmp" with path as the final location, and passes on the callback
        // the adapter supplies.
        GifListAdapter.GifClickListener store = (gif, callback) -> {
            String path = info.getStorePath(gif);
            DownloadManager.getInstance().startDownload(true, context, gif.getImage(), path + ".tmp", path, callback);
        };
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        List<GIFBean> gifs = Collections.singletonList(bean);
        list.setAdapter(adapter(gifs, info, store));
        waitFor("the row", () -> list.findViewHolderForAdapterPosition(0) != null);
        // The tap is expected to reach the listener and start the download; the next wait holds
        // until DownloadManager reports that URL running.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the download running", () -> DownloadManager.getInstance().isTaskRunning(url));

        // The new adapter has seen no click. Its row has to show the progress bar from the
        // still-running download alone.
        list.setAdapter(adapter(gifs, info, store));
        waitFor("the new row", () -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.gif_item_download_pg).getVisibility());
        release.countDown();

        waitFor("the GIF recorded", () -> offMainThread(() -> MaterialDatabaseManager.getInstance(context).getDatabase().gifDao().getAll().size()) == 1);
        // A downloaded row hides the progress bar and has the ic_gif_downloaded background; the
        // Robolectric shadow gives the resource the drawable was created from.
        waitFor("the row marked downloaded", () -> {
            View shown = list.findViewHolderForAdapterPosition(0).itemView;
            return shown.findViewById(R.id.gif_item_download_pg).getVisibility() == View.GONE
                    && shadowOf(shown.findViewById(R.id.gif_item_download).getBackground()).getCreatedFromResId() == R.drawable.ic_gif_downloaded;
        });
    }

    /**
     * Sets the StoreMaterial and the click listener before the adapter is handed to the list.
     */
    private static GifListAdapter adapter(List<GIFBean> gifs, StoreMaterial<GIFBean> info, GifListAdapter.GifClickListener listener) {
        GifListAdapter adapter = new GifListAdapter(gifs);
        adapter.setInfo(info);
        adapter.setListener(listener);
        return adapter;
    }
}
