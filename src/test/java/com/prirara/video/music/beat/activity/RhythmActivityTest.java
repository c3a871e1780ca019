/*
 * Opens RhythmActivity with three photos and a "type" extra, then checks the panels by what
 * reaches the preview surface and the media players. ShadowRhythmSurfaceView keeps the latest
 * argument of five RhythmSurfaceView setters in static fields and calls the real method through a
 * @Direct reflector; setUp resets the particle and transition fields so that open() can wait for a
 * fresh particle. A ShadowMediaPlayer create listener collects every player, and the tests take
 * the last one as the preview's player; Happiness.mp3 is registered as a 28000 ms track. waitFor
 * mixes looper time with real sleeps for worker threads, and touch sends whole gestures through
 * the window. The last tests build a PreViewSeekBar in a plain Activity and read its pixels with
 * native graphics.
 */
package com.prirara.video.music.beat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirara.video.music.beat.bean.Components;
import com.prirara.video.music.beat.bean.Particle;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.bean.TransRes;
import com.prirara.video.music.beat.cache.RhythmBeanCache;
import com.prirara.video.music.beat.dialog.ConfirmDialog;
import com.prirara.video.music.beat.manager.TransResStore;
import com.prirara.video.music.beat.rhythm.RhythmParticleView;
import com.prirara.video.music.beat.rhythm.core.RhythmPresenter;
import com.prirara.video.music.beat.rhythm.core.RhythmSurfaceView;
import com.prirara.video.music.beat.rhythm.view.CircleImageView;
import com.prirara.video.music.beat.rhythm.view.EditOpBar;
import com.prirara.video.music.beat.rhythm.view.PreViewSeekBar;
import com.prirara.video.music.beat.rhythm.view.RhythmBeatBar;
import com.prirara.video.music.beat.rhythm.view.RhythmMusicBar;
import com.prirara.video.music.beat.rhythm.view.TimeOpBar;
import com.prirara.video.music.beat.rhythm.view.TransView;
import com.prirara.video.music.beat.rhythm.view.sticker.StickerBar;
import com.prirara.video.music.beat.utils.AssetReader;
import com.prirara.video.music.beat.utils.BitmapCache;
import com.prirara.video.music.beat.view.MusicClipView;
import com.prirara.video.music.beat.view.RhythmFilterView;
import com.zenrarel.libmusicbeat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.color.ColorPalette;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The editor opened from the picker with three photos. The preview surface is watched for what
 * the panels hand it; it passes every call on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RhythmActivityTest.ShadowRhythmSurfaceView.class,
        instrumentedPackages = "com.prirara.video.music.beat.rhythm.core")
public class RhythmActivityTest {
    /**
     * Every MediaPlayer made during the test, in creation order; the last is taken as the one now
     * playing.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * The same list given to RhythmBeanCache, so tests read the durations and transitions the
     * editor writes into it.
     */
    private List<RhythmBean> beans;
    private RhythmActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Records each player as it is created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Registers the default track's path with a duration of 28000 ms and no preparation delay,
        // so ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app.getFilesDir(), "music/Happiness.mp3").getPath()),
                new ShadowMediaPlayer.MediaInfo(28000, 0));
        beans = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            // Colours step by 0x200000: 0xFF204080, 0xFF404080 and 0xFF604080, which the strip
            // test looks for.
            photo.eraseColor(0xFF204080 + i * 0x200000);
            File file = new File(app.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            RhythmBean bean = new RhythmBean(file.getPath());
            // Each photo starts with the default transition.
            bean.setTransRes(TransResStore.getInstance().getDefaultTrans());
            beans.add(bean);
        }
        RhythmBeanCache.getInstance().setRhythmBeans(beans);
        // Cleared so that a particle left by an earlier test cannot end open()'s wait.
        ShadowRhythmSurfaceView.particle = null;
        ShadowRhythmSurfaceView.transitions = null;
    }

    /**
     * Opens the editor as the picker does and waits until its preview is first prepared: the
     * default track is copied into the music store first, on a worker thread.
     */
    private void open(int type) throws InterruptedException {
        // The "type" extra picks the first panel: 0 beat, 1 transitions, 2 music, 3 effects, as
        // the first test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RhythmActivity.class).putExtra("type", type);
        activity = Robolectric.buildActivity(RhythmActivity.class, intent).setup().get();
        // The first particle handed to the surface marks the preview as prepared.
        waitFor(() -> ShadowRhythmSurfaceView.particle != null);
        idle(600);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 20 s real-time limit; each round runs 50 ms of looper time, then sleeps 20 ms so that
        // worker threads can post.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle(50);
            Thread.sleep(20);
        }
    }

    private View topPanel() {
        ViewGroup tool = activity.findViewById(R.id.rhythm_sub_tool);
        // null when no panel is shown.
        return tool.getChildCount() > 0 ? tool.getChildAt(0) : null;
    }

    private View bottomPanel() {
        ViewGroup tool = activity.findViewById(R.id.rhythm_bottom_sub_tool);
        return tool.getChildCount() > 0 ? tool.getChildAt(0) : null;
    }

    /**
     * Depth first; returns the first view of the given type, the root included, or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickRow(RecyclerView list, int position) throws InterruptedException {
        // Waits until the row is bound, since RecyclerView may not have laid it out yet.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    /** A drag along the view at 0.9 of its height, sent through the window as a finger's. */
    private static void touch(View view, float... xs) {
        // One down time is shared by the whole gesture.
        long down = SystemClock.uptimeMillis();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates, 90% of the way down the view.
        float y = at[1] + view.getHeight() * 0.9f;
        for (int i = 0; i < xs.length; i++) {
            // The first point is DOWN, the last UP and any between are MOVE; a single point gives
            // only DOWN, as index 0 is tested first.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Points are 20 ms apart.
            MotionEvent event = MotionEvent.obtain(down, down + i * 20L, action, at[0] + xs[i], y, 0);
            // Sent from the root, so the window's hit testing routes it, with the view's offset
            // already added.
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private void back() {
        // Calls the activity's key handler directly with a back key press.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private TextView playTime() {
        return activity.findViewById(R.id.playTime);
    }

    @Test
    public void theHomeButtonsTypeOpensItsPanelFirst() throws Exception {
        Class<?>[] panels = {RhythmBeatBar.class, TransView.class, RhythmMusicBar.class, RhythmParticleView.class};
        // Each type gets a fresh editor, which is finished before the next one opens.
        for (int type = 0; type < panels.length; type++) {
            open(type);
            assertSame(panels[type], topPanel().getClass());
            activity.finish();
        }
    }

    @Test
    public void beatAndEffectPicksPrepareThePreviewWithTheirParticle() throws Exception {
        open(0);
        // The beat panel's group list.
        RecyclerView groups = find(topPanel(), RecyclerView.class);
        // The opening selection of the current particle is no pick: the preview keeps it.
        assertEquals("Hearts", ShadowRhythmSurfaceView.particle.getName());

        // Its group is open: row 0 is the group, rows 1 to 5 its particles.
        clickRow(groups, 3);
        // The name is read after the click, from the row just picked.
        TextView name = groups.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.vv_name);
        // It differs from "Hearts", so the wait below can only end when the pick reaches the
        // surface.
        assertFalse(name.getText().toString().equals("Hearts"));
        waitFor(() -> name.getText().toString().equals(ShadowRhythmSurfaceView.particle.getName()));
        // The Beat button stays selected after the pick.
        assertTrue(activity.findViewById(R.id.btn_beat).isSelected());

        activity.findViewById(R.id.btn_effect).performClick();
        RhythmParticleView effects = (RhythmParticleView) topPanel();
        assertTrue(activity.findViewById(R.id.btn_effect).isSelected());
        // Opening the effects moves the selection from Beat to Effect.
        assertFalse(activity.findViewById(R.id.btn_beat).isSelected());
        RecyclerView list = find(effects, RecyclerView.class);
        clickRow(list, 1);
        TextView label = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.vv_name);
        assertEquals("E2", label.getText().toString());
        // Effect rows follow cps.json, so row 1 matches component 1.
        List<Components> components = new Gson().fromJson(AssetReader.readAssetText("cps.json", activity),
                new TypeToken<ArrayList<Components>>() {
                }.getType());
        Particle shown = ShadowRhythmSurfaceView.particle;
        // The effect keeps the beat's particle name and changes only its particle component.
        assertEquals(name.getText().toString(), shown.getName());
        assertEquals(components.get(1).getName(), shown.getParticleName());
    }

    @Test
    public void styleAndEditPicksReachThePreview() throws Exception {
        open(0);
        activity.findViewById(R.id.btn_style).performClick();
        RhythmFilterView styles = (RhythmFilterView) topPanel();
        styles.findViewById(R.id.rf_gray).performClick();
        // rf_gray hands the surface type 1.
        assertEquals(1, ShadowRhythmSurfaceView.type);
        styles.findViewById(R.id.rf_color_gray_j).performClick();
        // rf_color_gray_j hands it type 4.
        assertEquals(4, ShadowRhythmSurfaceView.type);

        activity.findViewById(R.id.btn_edit).performClick();
        EditOpBar edit = (EditOpBar) topPanel();
        // Lets the edit panel fill its lists.
        idle(600);
        RecyclerView ratios = edit.findViewById(R.id.recyclerView);
        // Ratio row 4 gives 4:5.
        clickRow(ratios, 4);
        RhythmSurfaceView surface = activity.findViewById(R.id.surfaceView);
        assertEquals("4:5", ((ConstraintLayout.LayoutParams) surface.getLayoutParams()).dimensionRatio);
        idle(100);
        // ConstraintLayout reads the ratio: the preview is now 4 wide for 5 high.
        assertEquals(0.8f, surface.getWidth() / (float) surface.getHeight(), 0.02f);

        edit.findViewById(R.id.background).performClick();
        idle(100);
        edit.findViewById(R.id.blurImage5).performClick();
        // The last blur button gives 100 and the first gives 0.
        assertEquals(100, ShadowRhythmSurfaceView.blur);
        edit.findViewById(R.id.blurImage1).performClick();
        assertEquals(0, ShadowRhythmSurfaceView.blur);
        // The grandparent of the blur buttons also holds the background colour list.
        View background = (View) edit.findViewById(R.id.blurImage5).getParent().getParent();
        RecyclerView colors = background.findViewById(R.id.recyclerView);
        clickRow(colors, 3);
        // Colour row 3 hands the surface the palette's colour 3.
        assertEquals(ColorPalette.getColor(3), ShadowRhythmSurfaceView.background);
    }

    @Test
    public void theTimePanelSetsEveryPhotosDurationAndItsTransitionOnTheTimeline() throws Exception {
        open(0);
        activity.findViewById(R.id.btn_time).performClick();
        SeekBar seekBar = ((TimeOpBar) topPanel()).findViewById(R.id.seekBar);
        idle(100);
        // The track width, without padding.
        int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        // The middle of the track.
        float x = seekBar.getPaddingLeft() + width * 0.5f;
        // Down, move and up all at the middle.
        touch(seekBar, x, x, x);

        // The middle gives progress 2, with 9000 ms per photo, so the timeline is 3 x 9000 = 27000
        // ms.
        assertEquals(2, seekBar.getProgress());
        assertEquals(27000, RhythmPresenter.maxDuration);
        assertEquals(9000, RhythmPresenter.pageDuration);
        for (int i = 0; i < beans.size(); i++) {
            assertEquals(9000, beans.get(i).getDuration());
            // Each window is the last second of its photo on the whole timeline.
            assertEquals(9000 * (i + 1) - 1000, beans.get(i).getTransRes().getStartTime(), 0);
            assertEquals(9000 * (i + 1), beans.get(i).getTransRes().getEndTime(), 0);
        }
    }

    @Test
    public void aLargePhotoIsDecodedNoSmallerThanThePreview() throws Exception {
        File large = new File(RuntimeEnvironment.getApplication().getCacheDir(), "large.png");
        try (FileOutputStream out = new FileOutputStream(large)) {
            Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        beans.get(1).setData(large.getPath());
        open(0);
        View surface = activity.findViewById(R.id.surfaceView);
        // The photo is at least four times the preview on each side, so the decoder has room to
        // subsample; with a preview 400 wide, a factor of 4 leaves 500, while a factor of 8 would
        // leave 250, too small.
        assertTrue(surface.getWidth() * 4 <= 2000 && surface.getHeight() * 4 <= 2000);
        // The editor decodes it for the preview's transition frame, subsampled by whole sides.
        waitFor(() -> BitmapCache.getInstance().getBitmap(large.getPath()) != null);
        Bitmap decoded = BitmapCache.getInstance().getBitmap(large.getPath());
        // The decoded bitmap must cover the preview on both sides.
        assertTrue(decoded.getWidth() >= surface.getWidth() && decoded.getHeight() >= surface.getHeight());
    }

    @Test
    public void aTransitionIconOnTheStripOpensTheTransitionsAndAPickPlaysItsWindow() throws Exception {
        open(0);
        PreViewSeekBar strip = activity.findViewById(R.id.preview);
        // A frame the size of the strip to draw into.
        Bitmap frame = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
        TransRes first = beans.get(0).getTransRes();
        // Drawing the strip sets each transition icon's rectangle, so it is drawn until the first
        // one exists.
        waitFor(() -> {
            strip.draw(new Canvas(frame));
            return first.getTransRect() != null;
        });
        Rect icon = first.getTransRect();
        long down = SystemClock.uptimeMillis();
        // A tap on the middle of the first transition icon.
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, icon.centerX(), icon.centerY(), 0));
        // The tap opens the transition panel on top.
        TransView transitions = (TransView) topPanel();

        RecyclerView grid = find(transitions, RecyclerView.class);
        // Picks the sixth transition.
        clickRow(grid, 5);
        TransRes picked = TransResStore.getInstance().getTransList().get(5);
        assertEquals(TransRes.TransType.FILTER, first.getTransType());
        assertEquals(picked.getFrag(), first.getFrag());
        // The surface is handed the editor's own list, the same instance.
        assertSame(beans, ShadowRhythmSurfaceView.transitions);
        // The preview plays from the start of that window, 2 s in, and stops after it.
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        // The window is a second long, so the position lies between 2000 and 3000.
        assertTrue(player.getCurrentPosition() >= 2000 && player.getCurrentPosition() < 3000);
        // 1200 ms of looper time passes the window's end, so playback stops and the play icon is
        // no longer selected.
        idle(1200);
        assertFalse(player.isPlaying());
        assertFalse(activity.findViewById(R.id.playIcon).isSelected());
    }

    @Test
    public void playPauseSeekAndTheTimeLabel() throws Exception {
        open(0);
        ((RhythmSurfaceView) activity.findViewById(R.id.surfaceView)).markReady();
        View play = activity.findViewById(R.id.playIcon);
        // The editor plays at once, so the play icon is selected.
        assertTrue(play.isSelected());
        // mm:ss of the position, then the 9 s total of three photos.
        waitFor(() -> playTime().getText().toString().matches("00:0[0-9]/00:09"));

        play.performClick();
        idle(100);
        // A tap pauses and a second tap plays again.
        assertFalse(play.isSelected());
        play.performClick();
        idle(100);
        assertTrue(play.isSelected());

        // Dragging the strip to its middle, once the beat panel is closed, plays from 4.5 s.
        back();
        PreViewSeekBar strip = activity.findViewById(R.id.preview);
        float middle = strip.getWidth() / 2f;
        // Moves from a quarter of the strip to its middle and lets go there.
        touch(strip, middle / 2, middle, middle);
        idle(100);
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        // 9 s x 0.5 = 4.5 s; the window allows up to a second of play since the seek.
        assertTrue(player.getCurrentPosition() >= 4500 && player.getCurrentPosition() < 5500);
    }

    /** Opens the music panel from its button, then the track's range while the panel stays open. */
    private MusicClipView openMusicRange() throws InterruptedException {
        activity.findViewById(R.id.btn_music).performClick();
        idle(100);
        RecyclerView tracks = find(topPanel(), RecyclerView.class);
        int happiness = -1;
        // Only laid-out rows are searched; when Happiness is not among them, happiness stays -1
        // and clickRow times out.
        for (int i = 0; i < tracks.getChildCount(); i++) {
            TextView name = tracks.getChildAt(i).findViewById(R.id.music_txt);
            if ("Happiness".contentEquals(name.getText())) {
                happiness = tracks.getChildAdapterPosition(tracks.getChildAt(i));
            }
        }
        // A tap picks the 28 s track, a second tap on it opens its range.
        clickRow(tracks, happiness);
        clickRow(tracks, happiness);
        // The range appears in the bottom panel.
        MusicClipView clip = find(bottomPanel(), MusicClipView.class);
        idle(100);
        return clip;
    }

    /** Pulls the range's right handle to 21 s: the left one comes along to 12 s, where the player starts. */
    private MediaPlayer dragTheRangeTo12s() throws InterruptedException {
        open(0);
        MusicClipView clip = openMusicRange();
        // Both handles have this width, and the track lies between them.
        float handle = activity.getResources().getDimension(R.dimen.handle_width);
        float track = clip.getWidth() - 2 * handle;
        // The right handle sits at 9 s of the 28 s track, the photos' length.
        float right = handle + track * 9000 / 28000;
        // 21 s on the track; with a 280 px track these are handle + 90 and handle + 210.
        float end = handle + track * 21000 / 28000;
        // Pressed on the middle of the right handle, then dragged to 21 s and let go there.
        touch(clip, right + handle / 2, end, end);
        idle(100);
        // The preview's player, the newest one made.
        return players.get(players.size() - 1);
    }

    @Test
    public void theRangeOpenedOverTheMusicPanelTakesADragAndPlaysFromItsStart() throws Exception {
        MediaPlayer player = dragTheRangeTo12s();
        // The music panel stays open while the range is dragged.
        assertTrue(topPanel() instanceof RhythmMusicBar);
        assertTrue(player.isPlaying());
        // The player starts at the range's start, 12000 ms, give or take 200.
        assertEquals(12000, player.getCurrentPosition(), 200);
    }

    @Test
    public void aStripSeekAfterARangeChangePlaysFromTheMiddleOfTheRange() throws Exception {
        MediaPlayer player = dragTheRangeTo12s();
        // The first back closes the top panel and the second closes the range below it.
        back();
        back();
        PreViewSeekBar strip = activity.findViewById(R.id.preview);
        float middle = strip.getWidth() / 2f;
        // Moves from a quarter of the strip to its middle.
        touch(strip, middle / 2, middle, middle);
        idle(100);
        // 12 s plus half of the 9 s range.
        assertTrue(player.isPlaying());
        // 12 s + 9 s / 2 = 16.5 s; the window allows a second of play.
        assertTrue(player.getCurrentPosition() >= 16500 && player.getCurrentPosition() < 17500);
    }

    @Test
    public void theMusicRangePickedInItsPanelPlaysAndKeepsToTheLengthOfThePhotos() throws Exception {
        // Type 2 opens with the music panel.
        open(2);
        ((RhythmSurfaceView) activity.findViewById(R.id.surfaceView)).markReady();
        MusicClipView clip = openMusicRange();
        float handle = activity.getResources().getDimension(R.dimen.handle_width);
        float track = clip.getWidth() - 2 * handle;
        float right = handle + track * 9000 / 28000;

        // The right handle pulled back to 4.5 s shortens the music to that.
        float shorter = handle + track * 4500 / 28000;
        touch(clip, right + handle / 2, shorter, shorter);
        // The total reads 00:04 or 00:05, as 4.5 s may show either way.
        waitFor(() -> playTime().getText().toString().matches(".*/00:0[45]"));

        // Pulled to the end, it takes the left one along: the range stays 9 s, the photos' length.
        touch(clip, shorter + handle / 2, clip.getWidth() / 2f, clip.getWidth() - 1f);
        waitFor(() -> playTime().getText().toString().endsWith("/00:09"));
    }

    @Test
    public void backClosesTheTopPanelThenTheBottomOneThenAsksToSave() throws Exception {
        open(0);
        // Sticker fills the bottom panel and Beat the top one.
        activity.findViewById(R.id.btn_sticker).performClick();
        activity.findViewById(R.id.btn_beat).performClick();
        assertTrue(topPanel() instanceof RhythmBeatBar);
        assertTrue(bottomPanel() instanceof StickerBar);

        back();
        assertNull(topPanel());
        assertNotNull(bottomPanel());
        back();
        assertNull(bottomPanel());
        // No dialog yet while panels are still open.
        assertNull(ShadowDialog.getLatestDialog());
        back();
        // With both panels gone, back shows a ConfirmDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anEffectOutOfViewIsSelectedAndScrolledTo() throws Exception {
        open(3);
        RhythmParticleView effects = (RhythmParticleView) topPanel();
        RecyclerView list = find(effects, RecyclerView.class);
        // Index of the last effect.
        int last = list.getAdapter().getItemCount() - 1;
        // It starts out of view, so it has no holder.
        assertNull(list.findViewHolderForAdapterPosition(last));
        // As a draft reopens the panel with its effect, here the last one.
        List<Components> components = new Gson().fromJson(AssetReader.readAssetText("cps.json", activity),
                new TypeToken<ArrayList<Components>>() {
                }.getType());
        // Set as a draft would set it.
        effects.setComponents(components.get(last));
        idle(600);
        // The list must scroll until the last row is bound and selected.
        waitFor(() -> list.findViewHolderForAdapterPosition(last) != null
                && list.findViewHolderForAdapterPosition(last).itemView.isSelected());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEffectIconFillsItsCircleWithADrawableThatIsNoBitmap() {
        // The icon from the effect row's layout.
        CircleImageView icon = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.rhythm_rhythm_particke_vv, null).findViewById(R.id.rhythm_vv_img);
        // An exact 48 x 48 size, laid out at the origin.
        icon.measure(View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        icon.layout(0, 0, 48, 48);
        Bitmap shown = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.setImageDrawable(new ColorDrawable(Color.RED));
        icon.draw(new Canvas(shown));
        // Native graphics draws real pixels, so the centre shows the drawable's colour.
        assertEquals(Color.RED, shown.getPixel(24, 24));
        // A shape given no size has none of its own.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.BLUE);
        icon.setImageDrawable(shape);
        icon.draw(new Canvas(shown));
        // The unsized shape still fills the circle: its centre is blue.
        assertEquals(Color.BLUE, shown.getPixel(24, 24));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStripShowsThePhotosOfItsLatestDataInTheirOrder() throws Exception {
        // A plain host activity, so only the strip is tested.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The strip with no attributes set.
        PreViewSeekBar strip = new PreViewSeekBar(host, Robolectric.buildAttributeSet().build());
        host.setContentView(strip, new ViewGroup.LayoutParams(300, 60));
        idle(100);
        // Three photos over 9000 ms.
        strip.setData(beans, 9000);
        // The strip starts loading the photos in order, and the first arrives ...
        shadowOf(Looper.getMainLooper()).runOneTask();
        long deadline = System.currentTimeMillis() + 20000;
        // Loops while the looper has nothing queued, that is, until a loaded photo posts back;
        // fails after 20 s.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        // ... when the photos are given in the reverse order.
        List<RhythmBean> reversed = new ArrayList<>(beans);
        Collections.reverse(reversed);
        // New data given while the earlier load is under way.
        strip.setData(reversed, 9000);
        Bitmap frame = Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888);
        // The photos' colours in reverse order.
        int[] colours = {0xFF604080, 0xFF404080, 0xFF204080};
        // Slots of 93 x 40 at 103 px steps, from 10 px down.
        waitFor(() -> {
            strip.draw(new Canvas(frame));
            for (int i = 0; i < colours.length; i++) {
                // Checks the middle of each slot: x = 46, 149 and 252, at y = 30, inside the 10 to
                // 50 band.
                if (frame.getPixel(46 + 103 * i, 30) != colours[i]) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void theStripsClipHandlesAreAsWideAsTheirDrawableIsForTheirHeight() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Square handles on a strip 90 high: 60 high, so 60 wide, though its slots are 93 wide.
        PreViewSeekBar strip = new PreViewSeekBar(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.control, "false")
                .addAttribute(R.attr.clipLeftDrawable, "@drawable/ratio_1_1")
                .addAttribute(R.attr.clipRightDrawable, "@drawable/ratio_1_1").build());
        // An array, so that the lambda can store into it.
        float[] clip = new float[1];
        // Keeps the clip start the listener reports.
        strip.setClipListener((start, end) -> clip[0] = start);
        host.setContentView(strip, new ViewGroup.LayoutParams(300, 90));
        idle(100);
        strip.setData(beans, 9000);
        Bitmap frame = Bitmap.createBitmap(300, 90, Bitmap.Config.ARGB_8888);
        // Drawn until the first transition icon's rectangle is set, which shows the strip has
        // drawn its data.
        waitFor(() -> {
            strip.draw(new Canvas(frame));
            return beans.get(0).getTransRes().getTransRect() != null;
        });
        // The left handle dragged to 45: a quarter of the 180 px left between the two handles.
        long down = SystemClock.uptimeMillis();
        // Pressed at x = 30, inside the left handle, which spans 0 to 60.
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 30, 45, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 45, 45, 0));
        // 45 / 180 = 0.25, within 0.01.
        assertEquals(0.25f, clip[0], 0.01f);
    }

    /**
     * Records what the editor hands the preview surface and passes it on.
     */
    @Implements(RhythmSurfaceView.class)
    public static class ShadowRhythmSurfaceView extends ShadowGLSurfaceView {
        /**
         * The latest values the surface was given; only particle and transitions are reset in
         * setUp.
         */
        static Particle particle;
        static int blur;
        static int background;
        static int type;
        static List<RhythmBean> transitions;

        /**
         * The RhythmSurfaceView that this shadow stands behind.
         */
        @RealObject
        private RhythmSurfaceView real;

        @Implementation
        protected void setParticles(Particle value) {
            particle = value;
            // @Direct runs the real method body and not this shadow again, so the call does not
            // loop.
            reflector(SurfaceReflector.class, real).setParticles(value);
        }

        @Implementation
        protected void setBlur(int value) {
            blur = value;
            reflector(SurfaceReflector.class, real).setBlur(value);
        }

        @Implementation
        protected void setBackground(int value) {
            background = value;
            reflector(SurfaceReflector.class, real).setBackground(value);
        }

        @Implementation
        protected void setType(int value) {
            type = value;
            reflector(SurfaceReflector.class, real).setType(value);
        }

        @Implementation
        protected void setTransition(List<RhythmBean> value) {
            transitions = value;
            reflector(SurfaceReflector.class, real).setTransition(value);
        }
    }

    @ForType(RhythmSurfaceView.class)
    interface SurfaceReflector {
        @Direct
        void setParticles(Particle value);

        @Direct
        void setBlur(int value);

        @Direct
        void setBackground(int value);

        @Direct
        void setType(int value);

        @Direct
        void setTransition(List<RhythmBean> value);
    }
}
