/*
 * Tests RhythmMusicBar inside a Robolectric activity: picking a bundled track, showing a library
 * track downloaded earlier, and a library pick posted on EventBus after the bar was detached and
 * attached again. The listener logs each callback as a string and keeps the picked entities, so
 * tests can check the order of calls. Loading happens asynchronously, so the tests poll with
 * waitFor. After each test, tearDown ends the activity and closes the database instance.
 */
package com.prirara.video.music.beat.rhythm.view;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirara.video.music.beat.adapter.MusicAdapter;
import com.prirara.video.music.beat.bean.MusicMsg;
import com.prirara.video.music.beat.rhythm.view.sticker.MaterialDatabaseManager;
import com.prirara.video.music.beat.store.music.MusicDataWrapper;
import com.prirara.video.music.beat.store.music.MusicEntity;
import com.prirara.video.music.beat.store.music.MusicStoreManager;
import com.zenrarel.libmusicbeat.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static com.prirara.video.music.beat.TestServer.offMainThread;
import static com.prirara.video.music.beat.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RhythmMusicBarTest {

    private ActivityController<Activity> host;
    private FrameLayout root;
    private final List<String> calls = new ArrayList<>();
    private final List<MusicEntity> picked = new ArrayList<>();

    /**
     * Each callback writes its name and arguments. Online picks also record their start and end,
     * as in "online 1 2000-6000".
     */
    private final MusicAdapter.MusicAdapterListener listener = new MusicAdapter.MusicAdapterListener() {
        @Override
        public void onMusicSelected(int position, MusicEntity entity) {
            calls.add("selected " + position);
            picked.add(entity);
        }

        @Override
        public void showMusicAdjust() {
            calls.add("adjust");
        }

        @Override
        public void onOnlineMusicSelected(int position, MusicEntity entity, int start, int end) {
            calls.add("online " + position + " " + start + "-" + end);
            picked.add(entity);
        }

        @Override
        public void openMusicLibrary() {
            calls.add("library");
        }
    };

    @Before
    public void setUp() {
        // setup runs the activity through create, start and resume, so the bar has a live window.
        host = Robolectric.buildActivity(Activity.class).setup();
        root = new FrameLayout(host.get());
        host.get().setContentView(root);
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        // Closes the database instance used through MaterialDatabaseManager in these tests.
        MaterialDatabaseManager.getInstance(null).close();
    }

    /**
     * Sets the listener before attaching, so callbacks that fire on attach reach it.
     */
    private RhythmMusicBar showBar() {
        RhythmMusicBar bar = new RhythmMusicBar(host.get());
        bar.setMusicListener(listener);
        root.addView(bar);
        return bar;
    }

    /**
     * The list is the first child of the bar's content view.
     */
    private static RecyclerView list(RhythmMusicBar bar) {
        return (RecyclerView) bar.getContentView().getChildAt(0);
    }

    /**
     * A row that is not laid out has no view holder, so the click waits until the row is bound.
     */
    private static void click(RecyclerView list, int position) throws InterruptedException {
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A library pick of an earlier test may sit at 1, so the bundled track is found by name. */
    private static int positionOf(RecyclerView list, String name) {
        // Only rows attached to the RecyclerView are searched, so a name that is not on screen
        // gives -1.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.music_txt);
            if (name.contentEquals(text.getText())) {
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        return -1;
    }

    @Test
    public void aPickInThePanelReplacesTheMusic() throws Exception {
        RhythmMusicBar bar = showBar();
        RecyclerView list = list(bar);
        // Position 0 opens the library, as the clicks below show, so a track is always found at a
        // position above 0.
        waitFor("the bundled track", () -> positionOf(list, "Happiness") > 0);
        int position = positionOf(list, "Happiness");

        click(list, position);
        waitFor("the pick", () -> !picked.isEmpty());
        assertEquals("selected " + position, calls.get(0));
        MusicEntity happiness = picked.get(0);
        assertEquals("Happiness", happiness.getName());
        // The bundled track was copied into the music store, where the editor plays it from.
        File stored = new File(MusicStoreManager.getInstance().getMusicStore().getStorePath(happiness));
        try (InputStream asset = host.get().getAssets().open("music/happiness/Happiness.mp3")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(stored.toPath()));
        }

        // Clicking the selected row again asks for the adjust panel, and row 0 opens the library.
        // The log then holds exactly these three calls in order.
        click(list, position);
        click(list, 0);
        assertEquals(List.of("selected " + position, "adjust", "library"), calls);
    }

    @Test
    public void aLibraryTrackDownloadedBeforeIsInThePanel() throws Exception {
        // A file named like the track is placed in the store directory, with a 6000 ms duration
        // set on the metadata shadow.
        File file = new File(MusicStoreManager.getInstance().getMusicStore().getDirStorePath(), "Calm Tone");
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/data/music/calm-tone.mp3"), file.toPath());
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        // A database row for the file is inserted through offMainThread.
        com.prirara.video.music.beat.bean.MusicEntity row = new com.prirara.video.music.beat.bean.MusicEntity();
        row.uid = "chill-calm-tone";
        row.name = "Calm Tone";
        row.path = file.getPath();
        offMainThread(() -> {
            MaterialDatabaseManager.getInstance(host.get()).getDatabase().musicDao().insert(row);
            return null;
        });

        // Loads the stored tracks, then waits until one has the copied file's path as its URL,
        // before the bar is shown.
        MusicDataWrapper.getInstance().getData(host.get());
        waitFor("the stored tracks", () -> MusicDataWrapper.getInstance().getMusicList().stream()
                .anyMatch(entity -> file.getPath().equals(entity.getUrl())));
        RecyclerView list = list(showBar());
        waitFor("the stored track", () -> positionOf(list, "Calm Tone") > 0);
        int position = positionOf(list, "Calm Tone");
        click(list, position);

        assertEquals(List.of("selected " + position), calls);
        assertEquals(file.getPath(), picked.get(0).getUrl());
        // Type 35 marks a library track, and the 6000 ms duration becomes a time of 6.
        assertEquals(35, picked.get(0).getType());
        assertEquals(6, picked.get(0).getTime());
    }

    @Test
    public void aLibraryTrackAppliedAfterTheBarWasShownAgainReachesTheEditor() throws Exception {
        RhythmMusicBar bar = showBar();
        // While the bar is detached, this post must not reach the listener.
        bar.dismiss();
        MusicEntity missed = new MusicEntity();
        missed.setType(35);
        EventBus.getDefault().post(new MusicMsg(0, 1000, missed));

        root.addView(bar);
        MusicEntity track = new MusicEntity();
        track.setName("Drum Loop");
        track.setType(35);
        EventBus.getDefault().post(new MusicMsg(2000, 6000, track));

        // Once the bar is attached again, only the second post arrives: one online call at
        // position 1 with 2000-6000, and only that track is picked.
        assertEquals(List.of("online 1 2000-6000"), calls);
        assertEquals(List.of(track), picked);
        RecyclerView list = list(bar);
        waitFor("the inserted row", () -> list.findViewHolderForAdapterPosition(1) != null);
        // The inserted row at position 1 is shown as selected.
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.isSelected());
    }
}
