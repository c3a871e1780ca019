/*
 * Drives the music library screen, MusicActivity, under Robolectric and checks what reaches the
 * editor. Most tests first put a RhythmMusicBar with a recording listener on screen. They then
 * start the library through startLibrary, which grants or refuses the storage permission and waits
 * for the group tabs. shownList, row, clipPanel and playAndTrim find the current page's rows and
 * trim a track by dragging the clip handles, and the listener's calls land in the editor and
 * applied fields that the assertions read. Every controller built goes into controllers so
 * tearDown can destroy it, and the static RhythmPresenter.maxDuration is set again before each
 * test.
 */
package com.prirara.video.music.beat.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.prirara.video.music.beat.TestServer;
import com.prirara.video.music.beat.adapter.MusicAdapter;
import com.prirara.video.music.beat.bean.MusicGroupBean;
import com.prirara.video.music.beat.fragment.MusicListFragment;
import com.prirara.video.music.beat.manager.MusicGroupManager;
import com.prirara.video.music.beat.rhythm.core.RhythmPresenter;
import com.prirara.video.music.beat.rhythm.view.RhythmMusicBar;
import com.prirara.video.music.beat.rhythm.view.sticker.MaterialDatabaseManager;
import com.prirara.video.music.beat.store.music.MusicEntity;
import com.prirara.video.music.beat.store.music.MusicStoreManager;
import com.prirara.video.music.beat.utils.DownloadManager;
import com.sun.net.httpserver.HttpServer;
import com.prirara.video.music.beat.view.MusicClipView;
import com.zenrarel.libmusicbeat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.prirara.video.music.beat.TestServer.offMainThread;
import static com.prirara.video.music.beat.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    /**
     * Relative to the working directory the tests run in; a download is compared byte for byte
     * with a file here, and tests that need a track already downloaded copy it from here into the
     * music store.
     */
    private static final String DATA = "stubs/server/data/music/";

    /**
     * Every controller a test builds, host or library, is added here so tearDown destroys it even
     * when an assertion fails midway.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * One entry per onOnlineMusicSelected call, written as "position start-end" so a test can
     * split it on a space or hyphen; empty means no library track was applied.
     */
    private final List<String> editor = new ArrayList<>();
    /**
     * The entity of the last onOnlineMusicSelected call; null until one arrives.
     */
    private MusicEntity applied;

    /**
     * maxDuration is static, so a value lowered by one test would otherwise carry into the next;
     * 25000 ms is above the 8 s test track, which puts the right clip handle at the track's end.
     */
    @Before
    public void setUp() {
        // The video the music is for: longer than the tracks unless a test says otherwise.
        RhythmPresenter.maxDuration = 25000;
    }

    @After
    public void tearDown() {
        // Each activity is paused, stopped and destroyed in lifecycle order before the database
        // they share is closed.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        MaterialDatabaseManager.getInstance(null).close();
    }

    /** The editor's music panel, listening as it does while the library is open. */
    private void showMusicPanel() {
        // A plain Activity hosts the bar, so these tests do not start the editor itself; the host
        // joins controllers for teardown.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(host);
        RhythmMusicBar bar = new RhythmMusicBar(host.get());
        // Only onOnlineMusicSelected records anything; the other three callbacks do nothing, so an
        // empty editor list means no library track was applied.
        bar.setMusicListener(new MusicAdapter.MusicAdapterListener() {
            @Override
            public void onMusicSelected(int position, MusicEntity entity) {
            }

            @Override
            public void showMusicAdjust() {
            }

            @Override
            public void onOnlineMusicSelected(int position, MusicEntity entity, int start, int end) {
                editor.add(position + " " + start + "-" + end);
                applied = entity;
            }

            @Override
            public void openMusicLibrary() {
            }
        });
        // The bar goes into a FrameLayout set as the content view, so it is attached to a window
        // while the library runs.
        FrameLayout root = new FrameLayout(host.get());
        root.addView(bar);
        host.get().setContentView(root);
    }

    /**
     * Each call builds a fresh MusicActivity, so calling it again, as the last test does, opens
     * the library anew in the same process.
     */
    private MusicActivity openLibrary(boolean granted) throws InterruptedException {
        ActivityController<MusicActivity> controller = Robolectric.buildActivity(MusicActivity.class);
        controllers.add(controller);
        return startLibrary(controller, granted);
    }

    /** Starts the library screen with the storage permission given or refused. */
    static MusicActivity startLibrary(ActivityController<MusicActivity> controller, boolean granted)
            throws InterruptedException {
        // The permission state is set on the application before setup, so the activity sees it on
        // its first check.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        MusicActivity activity = controller.setup().get();
        // When refused, the activity must have asked for the permission during setup; that request
        // is answered with PERMISSION_DENIED under its own request code, as a user saying no
        // would. If nothing was asked, getLastRequestedPermission gives null and this throws.
        if (!granted) {
            int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
            activity.onRequestPermissionsResult(requestCode,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED});
        }
        TabLayout tabs = activity.findViewById(R.id.music_tab);
        // The tabs fill in after setup, so the caller only gets the activity once at least one
        // group tab exists.
        waitFor("the music groups", () -> tabs.getTabCount() > 0);
        return activity;
    }

    private static String tabName(TabLayout tabs, int index) {
        // Each tab carries a custom view, and the group name is read from its music_g_name text
        // rather than from the tab's own text.
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.music_g_name)).getText().toString();
    }

    /** The row views of the page shown now. */
    static RecyclerView shownList(MusicActivity activity) throws InterruptedException {
        ViewPager2 pager = activity.findViewById(R.id.music_pager);
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which
        // equals the position unless the adapter overrides getItemId; this finds the fragment of
        // the page shown now.
        String tag = "f" + pager.getCurrentItem();
        // The wait ends only once that page has a view and its list has laid out at least one row,
        // so callers can take rows straight away.
        waitFor("the shown page", () -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return page != null && page.getView() != null
                    && ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getChildCount() > 0;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
    }

    static View row(RecyclerView list, int position) {
        // Works only for a row that is laid out; for one off screen
        // findViewHolderForAdapterPosition returns null and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The clip panel of the library screen (its page lists hold hidden ones of their own). */
    static ViewGroup clipPanel(MusicActivity activity) {
        Fragment music = activity.getSupportFragmentManager().findFragmentById(R.id.music_fragment);
        ViewGroup root = (ViewGroup) music.getView();
        // The clip panel is taken as the last child of the music fragment's root view, so a view
        // added after it in the layout would be returned instead.
        return (ViewGroup) root.getChildAt(root.getChildCount() - 1);
    }

    private static void drag(View view, float fromX, float toX) {
        // One down, one move and one up at half the view's height, 10 ms apart, with x jumping
        // from fromX to toX in a single move and no meta state.
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Plays a downloaded row and trims it with the clip handles to the given fractions. */
    static ViewGroup playAndTrim(MusicActivity activity, View row, String path, int lengthMs,
                                         float start, float end) throws InterruptedException {
        // Registers the track's length for this path so the shadow player can prepare the file and
        // report its duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
        row.performClick();
        ViewGroup panel = clipPanel(activity);
        MusicClipView clip = panel.findViewById(R.id.music_lib_clip_view);
        waitFor("the clip view", () -> panel.getVisibility() == View.VISIBLE && clip.getWidth() > 0);
        float handle = activity.getResources().getDimension(R.dimen.handle_width);
        // work is the width between the two handles that the track's length is spread over. For a
        // clip 1000 px wide with 50 px handles, work is 900; with an 8000 ms track, start 0.25 and
        // end 0.75, the left handle goes from 25 to 225 and the right from 975 to 725, a range of
        // 2000 to 6000 ms.
        float work = clip.getWidth() - 2 * handle;
        // The right handle starts at the video's length, or at the end of a shorter track.
        float right = work * Math.min(1f, RhythmPresenter.maxDuration / (float) lengthMs) + handle;
        // Each drag starts in a handle's middle: the left one's at handle/2, the right one's half
        // a handle past its left edge.
        drag(clip, handle / 2, work * start);
        drag(clip, right + handle / 2, work * end + handle);
        return panel;
    }

    /**
     * Reads every stored music row off the main thread and returns the path of the last one with
     * this uid, or null when none has it.
     */
    private static String storedPath(String uid) {
        return offMainThread(() -> {
            String path = null;
            for (com.prirara.video.music.beat.bean.MusicEntity row : MaterialDatabaseManager
                    .getInstance(RuntimeEnvironment.getApplication()).getDatabase().musicDao().getAll()) {
                if (uid.equals(row.uid)) {
                    path = row.path;
                }
            }
            return path;
        });
    }

    @Test
    public void aLibraryTrackDownloadsFromTheServerThenApplyGivesTheEditorItsPathAndRange() throws Exception {
        // The panel is shown first, so its listener is in place before the library opens and
        // applies a track.
        showMusicPanel();
        // With storage refused no device-audio tab is added, so the tab count covers the fetched
        // groups only.
        MusicActivity activity = openLibrary(false);
        TabLayout tabs = activity.findViewById(R.id.music_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Chill", tabName(tabs, 0));
        assertEquals("Beat", tabName(tabs, 1));

        RecyclerView list = shownList(activity);
        View drumLoop = row(list, 0);
        assertEquals("Drum Loop", ((TextView) drumLoop.findViewById(R.id.mtv_title)).getText().toString());
        // "0:8.0" is how the row shows the track's 8 s length, the same 8000 ms given to
        // playAndTrim below.
        assertEquals("0:8.0", ((TextView) drumLoop.findViewById(R.id.mtv_info)).getText().toString());
        drumLoop.performClick();
        // Clicking a row not yet downloaded starts its download, and the progress bar shows at
        // once.
        assertEquals(View.VISIBLE, drumLoop.findViewById(R.id.ma_item_progress).getVisibility());

        File stored = new File(MusicStoreManager.getInstance().getMusicStore().getDirStorePath(), "Drum Loop");
        // row(list, 0) is looked up anew on each poll rather than reusing drumLoop, in case the
        // list binds the position to another view; the apply button showing marks the download's
        // end.
        waitFor("the download", () -> row(list, 0).findViewById(R.id.ma_txt_apply).getVisibility() == View.VISIBLE);
        // The stored file is named after the track title and must hold the same bytes as the data
        // file.
        assertArrayEquals(Files.readAllBytes(Paths.get(DATA + "drum-loop.mp3")), Files.readAllBytes(stored.toPath()));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ma_item_progress).getVisibility());
        // The download is kept in the database, from which the music panel lists it at the next start.
        waitFor("the stored row", () -> stored.getPath().equals(storedPath("beat-drum-loop")));

        // Trimming to a quarter and three quarters of the 8000 ms track gives 2000 to 6000 ms.
        ViewGroup panel = playAndTrim(activity, row(list, 0), stored.getPath(), 8000, 0.25f, 0.75f);
        assertEquals("Drum Loop", ((TextView) panel.findViewById(R.id.op_bar_title)).getText().toString());
        panel.findViewById(R.id.op_bar_confirm).performClick();

        assertEquals(1, editor.size());
        // "1 2000-6000" splits into position, start and end; the delta of 1 lets the rounding of
        // the drag pixels move each bound by a millisecond.
        String[] range = editor.get(0).split("[ -]");
        assertEquals("1", range[0]);
        assertEquals(2000, Integer.parseInt(range[1]), 1);
        assertEquals(6000, Integer.parseInt(range[2]), 1);
        // The applied entity points at the downloaded file and carries type 35 and the length in
        // whole seconds.
        assertEquals(stored.getPath(), applied.getUrl());
        assertEquals(35, applied.getType());
        assertEquals(8, applied.getTime());
        // A confirmed clip also closes the library.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aClipShorterThanTwoSecondsIsRefused() throws Exception {
        showMusicPanel();
        // Copying the track into the store before the library opens makes its row show as
        // downloaded, so no download runs.
        File dir = new File(MusicStoreManager.getInstance().getMusicStore().getDirStorePath());
        dir.mkdirs();
        File stored = new File(dir, "Drum Loop");
        Files.copy(Paths.get(DATA + "drum-loop.mp3"), stored.toPath());
        MusicActivity activity = openLibrary(false);

        View drumLoop = row(shownList(activity), 0);
        assertEquals(View.VISIBLE, drumLoop.findViewById(R.id.ma_txt_apply).getVisibility());
        // 0.1 to 0.3 of 8000 ms is 800 to 2400 ms, a 1600 ms clip, under the two seconds the test
        // name sets.
        ViewGroup panel = playAndTrim(activity, drumLoop, stored.getPath(), 8000, 0.1f, 0.3f);
        panel.findViewById(R.id.op_bar_confirm).performClick();

        assertEquals("The music too short", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the editor untouched and the library open for another try.
        assertTrue(editor.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theTrimmedRangeIsNeverLongerThanTheVideo() throws Exception {
        showMusicPanel();
        File dir = new File(MusicStoreManager.getInstance().getMusicStore().getDirStorePath());
        dir.mkdirs();
        File stored = new File(dir, "Drum Loop");
        Files.copy(Paths.get(DATA + "drum-loop.mp3"), stored.toPath());
        // Lowered before the library opens: with a 3000 ms video and an 8000 ms track, the right
        // handle starts 3000/8000 of the way along.
        RhythmPresenter.maxDuration = 3000;
        MusicActivity activity = openLibrary(false);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored.getPath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        row(shownList(activity), 0).performClick();
        ViewGroup panel = clipPanel(activity);
        waitFor("the clip view", () -> panel.findViewById(R.id.music_lib_clip_view).getWidth() > 0);
        // Confirming without touching the handles applies their starting range, 0 to 3000 ms.
        panel.findViewById(R.id.op_bar_confirm).performClick();
        String[] range = editor.get(0).split("[ -]");
        assertEquals(0, Integer.parseInt(range[1]));
        assertEquals(3000, Integer.parseInt(range[2]), 1);
    }

    @Test
    public void aRowShownAnewWhileItsTrackDownloadsShowsTheDownloadEnd() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // The response for pulse.mp3's bytes is gated by the release latch, which keeps the
        // download running until the test counts it down.
        HttpServer server = TestServer.serve("/held.mp3", TestServer.halfUntil(release, Files.readAllBytes(Paths.get(DATA + "pulse.mp3"))));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/held.mp3";
        List<MusicGroupBean> groups = MusicGroupManager.getInstance().getGroups();
        // A one-track group is appended to the manager's shared list, with uniqid "held", a 5 s
        // time and its data_url on the local server; as the last group its index is groups.size()
        // - 1.
        groups.add(new Gson().fromJson("{\"conf\":[{\"uniqid\":\"held\",\"material\":{\"name\":\"Held\",\"data_url\":\""
                + url + "\",\"time\":5}}]}", MusicGroupBean.class));
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        controllers.add(host);
        try {
            row(showGroup(host.get(), groups.size() - 1), 0).performClick();
            // The download must be running before the list is built again, or the second list
            // would not show a running download.
            waitFor("the download", () -> DownloadManager.getInstance().isTaskRunning(url));
            // The list is shown anew, as when the library is opened again, while the download runs.
            RecyclerView list = showGroup(host.get(), groups.size() - 1);
            // The new list's row shows progress for the running download even though a different
            // row view was clicked.
            assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ma_item_progress).getVisibility());
            // Letting the response finish ends the download, which the new row must also pick up.
            release.countDown();

            waitFor("the row downloaded", () -> row(list, 0).findViewById(R.id.ma_txt_apply).getVisibility() == View.VISIBLE);
            waitFor("the stored row", () -> storedPath("held") != null);
        } finally {
            // Released again in case an assertion failed first, so the server is not left holding
            // a response; the group list outlives the test, so the added group is taken out.
            release.countDown();
            server.stop(0);
            groups.remove(groups.size() - 1);
        }
    }

    private static RecyclerView showGroup(FragmentActivity host, int group) throws InterruptedException {
        Fragment page = MusicListFragment.newInstance(group);
        // commitNow runs the transaction at once, so the fragment's view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // Waits until position 0 has a view holder, so row(list, 0) works on return.
        waitFor("the rows", () -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** The device's audio, as the media store lists it. */
    public static class DeviceAudio extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query, whatever its uri, projection or selection, gets this one row in these
            // four columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID});
            // 95400 ms is 1 min 35.4 s, which the row shows as "1:35.0".
            cursor.addRow(new Object[]{"/sdcard/Music/walk.mp3", "Walk", 95400L, 7L});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Only queries are served; the other operations change nothing and return null or zero.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void theDeviceTracksComeFirstAndReopeningKeepsOneTabPerGroup() throws Exception {
        // DeviceAudio is registered under the media store's authority, so the library's media
        // store queries in this test reach it.
        Robolectric.setupContentProvider(DeviceAudio.class, MediaStore.AUTHORITY);
        MusicActivity activity = openLibrary(true);
        TabLayout tabs = activity.findViewById(R.id.music_tab);
        // With storage granted a third tab, "Local", comes before the groups.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Local", tabName(tabs, 0));
        tabs.getTabAt(0).select();
        View walk = row(shownList(activity), 0);
        assertEquals("Walk", ((TextView) walk.findViewById(R.id.mtv_title)).getText().toString());
        assertEquals("1:35.0", ((TextView) walk.findViewById(R.id.mtv_info)).getText().toString());
        // A device track needs no download, so its apply button shows at once.
        assertEquals(View.VISIBLE, walk.findViewById(R.id.ma_txt_apply).getVisibility());

        // Opening the library twice more with storage refused must still give two tabs, so
        // reopening neither repeats groups nor keeps the Local tab.
        tabs = openLibrary(false).findViewById(R.id.music_tab);
        assertEquals(2, tabs.getTabCount());
        tabs = openLibrary(false).findViewById(R.id.music_tab);
        assertEquals(2, tabs.getTabCount());
    }
}
