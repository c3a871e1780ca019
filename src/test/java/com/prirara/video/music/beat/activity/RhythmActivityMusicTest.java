/*
 * Checks what RhythmActivity's preview player plays under Robolectric. setUp records every
 * MediaPlayer the shadow creates, puts two beans for one small photo in RhythmBeanCache and gives
 * the bundled track's store file a 28 s length. openEditorPlaying then starts the editor and picks
 * out the player that plays that track. Tests either reach the library through the music panel's
 * first row and use MusicActivityTest's static helpers to trim and apply a track, or pick a stored
 * track in the panel. They then wait until that same player plays the new file, and tearDown
 * destroys every controller and closes the database.
 */
package com.prirara.video.music.beat.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.cache.RhythmBeanCache;
import com.prirara.video.music.beat.rhythm.core.RhythmSurfaceView;
import com.prirara.video.music.beat.rhythm.view.RhythmMusicBar;
import com.prirara.video.music.beat.rhythm.view.sticker.MaterialDatabaseManager;
import com.prirara.video.music.beat.store.music.MusicDataWrapper;
import com.prirara.video.music.beat.store.music.MusicStoreManager;
import com.zenrarel.libmusicbeat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's music: what its preview plays.
 */
@RunWith(RobolectricTestRunner.class)
public class RhythmActivityMusicTest {
    /**
     * The same data folder as MusicActivityTest, relative to the working directory.
     */
    private static final String DATA = "stubs/server/data/music/";

    /**
     * Every MediaPlayer created during the test, in creation order, as the shadow's create
     * listener adds them; the preview is found among them rather than read from the editor.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Application app;
    /**
     * Set by openEditor; null until a test opens the editor.
     */
    private RhythmActivity editor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // On a device utilcode's own provider starts Utils on the main thread as the app starts;
        // the test host creates no provider, so the test starts it the same way.
        Utils.init(app);
        // Registered before any player is made, so none is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Storage is refused so the library opened later shows no device tab, matching the
        // granted=false passed to startLibrary.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A 40 by 30 PNG in the app's files dir; both beans use the same file, giving a project of
        // two photos.
        File photo = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<RhythmBean> beans = new ArrayList<>();
        beans.add(new RhythmBean(photo.getPath()));
        beans.add(new RhythmBean(photo.getPath()));
        RhythmBeanCache.getInstance().setRhythmBeans(beans);
        // The bundled track's store file is given a 28000 ms length before the editor starts, so
        // its player can prepare it.
        addMusic(new File(MusicStoreManager.getInstance().getMusicStore().getDirStorePath(), "Happiness.mp3"), 28000);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        MaterialDatabaseManager.getInstance(null).close();
    }

    private static File storeFile(String name) {
        // Creates the store folder when missing, so a test can copy a track into it before the
        // editor opens.
        File dir = new File(MusicStoreManager.getInstance().getMusicStore().getDirStorePath());
        dir.mkdirs();
        return new File(dir, name);
    }

    private static void addMusic(File file, int lengthMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
    }

    private void openEditor() throws InterruptedException {
        ActivityController<RhythmActivity> controller = Robolectric.buildActivity(RhythmActivity.class,
                new Intent(app, RhythmActivity.class).putExtra("type", -1)).setup();
        controllers.add(controller);
        editor = controller.get();
    }

    /** Whether the player plays the file, from at least fromMs into it. */
    private static boolean plays(MediaPlayer player, File file, int fromMs) {
        // The data source is compared by path, so a player that has moved on to another file no
        // longer counts.
        return DataSource.toDataSource(file.getPath()).equals(shadowOf(player).getDataSource())
                && player.isPlaying() && player.getCurrentPosition() >= fromMs;
    }

    /** Opens a new project and returns the player of its preview, once it plays the bundled track. */
    private MediaPlayer openEditorPlaying() throws InterruptedException {
        openEditor();
        File happiness = new File(MusicStoreManager.getInstance().getMusicStore().getDirStorePath(), "Happiness.mp3");
        // A one-slot array lets the lambda hand the player out; when several match, the last one
        // in creation order wins.
        MediaPlayer[] preview = new MediaPlayer[1];
        waitFor("the bundled track", () -> {
            for (MediaPlayer player : players) {
                if (plays(player, happiness, 0)) {
                    preview[0] = player;
                }
            }
            return preview[0] != null;
        });
        return preview[0];
    }

    private static int positionOf(RecyclerView list, String name) {
        // Only rows laid out now are searched; a name off screen or absent gives -1.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.music_txt);
            if (name.contentEquals(text.getText())) {
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        return -1;
    }

    private RecyclerView openMusicPanel() throws InterruptedException {
        // The music button fills rhythm_sub_tool, and the wait ends once a RhythmMusicBar is its
        // first child.
        editor.findViewById(R.id.btn_music).performClick();
        ViewGroup panels = editor.findViewById(R.id.rhythm_sub_tool);
        waitFor("the music panel", () -> panels.getChildCount() > 0 && panels.getChildAt(0) instanceof RhythmMusicBar);
        // The list is taken as the first child of the bar's content view.
        RecyclerView list = (RecyclerView) ((RhythmMusicBar) panels.getChildAt(0)).getContentView().getChildAt(0);
        // More than one row means at least one track besides row 0, which opens the library in the
        // tests below.
        waitFor("the music list", () -> list.getChildCount() > 1);
        return list;
    }

    @Test
    public void aNewProjectsPreviewIsGivenTheBundledTrack() throws Exception {
        openEditorPlaying();
        File stored = new File(MusicStoreManager.getInstance().getMusicStore().getDirStorePath(), "Happiness.mp3");
        // The stored bundled track must match the app asset byte for byte, so a new project copies
        // the asset into the store.
        try (InputStream asset = app.getAssets().open("music/happiness/Happiness.mp3")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(stored.toPath()));
        }
    }

    @Test
    public void applyInTheLibraryGivesTheEditorThePathAndRange() throws Exception {
        // The track is in the store before the editor opens, so the library lists it as
        // downloaded.
        File stored = storeFile("Drum Loop");
        Files.copy(Paths.get(DATA + "drum-loop.mp3"), stored.toPath());
        MediaPlayer preview = openEditorPlaying();

        openMusicPanel().findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 of the panel starts the library; its intent is taken and started by hand, since
        // Robolectric does not launch a started activity on its own.
        Intent library = shadowOf(editor).getNextStartedActivity();
        ActivityController<MusicActivity> controller = Robolectric.buildActivity(MusicActivity.class, library);
        controllers.add(controller);
        // Refused, matching the permission state setUp set.
        MusicActivity activity = MusicActivityTest.startLibrary(controller, false);
        View row = MusicActivityTest.row(MusicActivityTest.shownList(activity), 0);
        // A quarter to three quarters of the 8000 ms track, 2000 to 6000 ms.
        MusicActivityTest.playAndTrim(activity, row, stored.getPath(), 8000, 0.25f, 0.75f)
                .findViewById(R.id.op_bar_confirm).performClick();

        assertTrue(activity.isFinishing());
        // The same preview player, not a new one, must play the applied file.
        waitFor("the applied track", () -> plays(preview, stored, 0));
        // The preview starts at the start of the range, 2 s into the track.
        assertEquals(2000, preview.getCurrentPosition(), 100);
    }

    @Test
    public void aNewPhotoLengthCountsFromTheStartOfTheMusicRange() throws Exception {
        File stored = storeFile("Drum Loop");
        Files.copy(Paths.get(DATA + "drum-loop.mp3"), stored.toPath());
        MediaPlayer preview = openEditorPlaying();
        ((RhythmSurfaceView) editor.findViewById(R.id.surfaceView)).markReady();
        openMusicPanel().findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<MusicActivity> controller = Robolectric.buildActivity(MusicActivity.class,
                shadowOf(editor).getNextStartedActivity());
        controllers.add(controller);
        MusicActivity activity = MusicActivityTest.startLibrary(controller, false);
        View row = MusicActivityTest.row(MusicActivityTest.shownList(activity), 0);
        MusicActivityTest.playAndTrim(activity, row, stored.getPath(), 8000, 0.25f, 0.75f)
                .findViewById(R.id.op_bar_confirm).performClick();
        waitFor("the applied track", () -> plays(preview, stored, 0));

        // 6 s for each of the two photos, then the preview played again.
        editor.findViewById(R.id.btn_time).performClick();
        SeekBar seekBar = ((ViewGroup) editor.findViewById(R.id.rhythm_sub_tool)).getChildAt(0).findViewById(R.id.seekBar);
        // setProgress alone does not call onStopTrackingTouch, so the listener's call is made by
        // hand to apply the new length.
        seekBar.setProgress(1);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        View play = editor.findViewById(R.id.playIcon);
        // The play icon toggles, so it is clicked once only while the preview plays, leaving it
        // paused, then once more so it plays again with the new length.
        if (preview.isPlaying()) {
            play.performClick();
        }
        play.performClick();

        // The video is 12 s long, from the range's start 2 s into the track.
        TextView time = editor.findViewById(R.id.playTime);
        // Waits on the total shown after the slash, not on the elapsed time before it.
        waitFor("the new length", () -> time.getText().toString().endsWith("/00:12"));
    }

    @Test
    public void closingTheEditorReleasesItsPlayer() throws Exception {
        MediaPlayer preview = openEditorPlaying();

        // Removed from controllers so tearDown does not destroy it a second time.
        controllers.remove(0).pause().stop().destroy();

        // END is the shadow player's state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
    }

    @Test
    public void aPickInThePanelReplacesTheMusic() throws Exception {
        File calm = storeFile("Calm Tone");
        Files.copy(Paths.get(DATA + "calm-tone.mp3"), calm.toPath());
        addMusic(calm, 6000);
        // The length is given to both the shadow player and the shadow metadata retriever, so it
        // is known whichever of the two is asked.
        ShadowMediaMetadataRetriever.addMetadata(calm.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        // This bean MusicEntity is the database row type, not the store's MusicEntity used
        // elsewhere in these tests.
        com.prirara.video.music.beat.bean.MusicEntity row = new com.prirara.video.music.beat.bean.MusicEntity();
        row.uid = "chill-calm-tone";
        row.name = "Calm Tone";
        row.path = calm.getPath();
        // The insert runs off the main thread through offMainThread, as storedPath in
        // MusicActivityTest does for reads.
        offMainThread(() -> {
            MaterialDatabaseManager.getInstance(app).getDatabase().musicDao().insert(row);
            return null;
        });
        // Loads the stored tracks into MusicDataWrapper; the wait below holds the editor back
        // until the wrapper's list has the new track's path.
        MusicDataWrapper.getInstance().getData(app);
        waitFor("the stored tracks", () -> MusicDataWrapper.getInstance().getMusicList().stream()
                .anyMatch(entity -> calm.getPath().equals(entity.getUrl())));
        MediaPlayer preview = openEditorPlaying();

        RecyclerView list = openMusicPanel();
        // Greater than 0 because row 0 opens the library rather than playing a track.
        waitFor("the stored track", () -> positionOf(list, "Calm Tone") > 0);
        list.findViewHolderForAdapterPosition(positionOf(list, "Calm Tone")).itemView.performClick();

        // The preview player already found is reused for the picked track.
        waitFor("the picked track", () -> plays(preview, calm, 0));
    }
}
