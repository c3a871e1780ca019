/*
 * Covers the home screen and the editor's draft saving. Drafts are written straight through
 * DraftManager, each with one RhythmBean per photo, and the photos are tiny PNGs in the cache
 * folder. Home screens are then built to check the draft list's order and durations, opening a
 * draft in the editor, deleting after confirmation, the empty view, permission handling for the
 * music button, settings and the double-back exit. The draft names kept under "draft_file" in
 * preferences are read back as a JSON list. RhythmPresenter's static timing is captured when each
 * test object is made and restored after each test.
 */
package com.prirara.video.music.beat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.dj.music.beat.video.maker.R;
import com.google.gson.Gson;
import com.prirara.video.music.beat.TestServer;
import com.prirara.video.music.beat.bean.DraftBean;
import com.prirara.video.music.beat.cache.RhythmBeanCache;
import com.prirara.video.music.beat.rhythm.core.RhythmPresenter;
import com.prirara.video.music.beat.bean.Particle;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.slidephoto.SlidePhotoActivity;
import com.prirara.video.music.beat.utils.DraftManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.prefs.PreferencesUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a fresh instance per test, so these hold the static values as each test begins.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final int maxDuration = RhythmPresenter.maxDuration;
    private final int pageDuration = RhythmPresenter.pageDuration;

    /** The editor keeps its timing in static fields: later tests find them as they were. */
    @After
    public void restoreEditorTiming() {
        RhythmPresenter.maxDuration = maxDuration;
        RhythmPresenter.pageDuration = pageDuration;
    }

    private String photo(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8×8 PNG is enough for a draft thumbnail to load; a repeated name overwrites the
            // same file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Time orders the list and duration is in milliseconds. The music range is set to 1000 up to
     * 1000 + duration. The filter, ratio, blur and colour values are the ones asserted after the
     * editor saves draft_9.
     */
    private void saveDraft(String name, long time, int duration, String... photos) {
        DraftBean bean = new DraftBean();
        RhythmBean[] beans = new RhythmBean[photos.length];
        for (int i = 0; i < photos.length; i++) beans[i] = new RhythmBean(photos[i]);
        bean.setRhythmBeans(Arrays.asList(beans));
        bean.setDuration(duration);
        Particle particle = new Particle();
        particle.setName("Hearts");
        particle.setParticleName("Hearts");
        particle.setGroupName("Love");
        particle.setDrawer(new String[]{"heart"});
        bean.setParticle(particle);
        bean.setMusicPath("/music/beat.mp3");
        bean.setMusicStart(1000);
        bean.setMusicEnd(1000 + duration);
        bean.setFilterType(3);
        bean.setRatio("9:16");
        bean.setBlur(25);
        bean.setBackgroundColor(0xFF112233);
        // The name serves both as the entity's name and as the key it is stored under.
        DraftManager.getInstance().saveDraft(app, new MainActivity.DraftEntity(bean, name, time), name);
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.draft_list);
    }

    @Test
    public void savedDraftsAreListedNewestFirstOpenInTheEditorAndDeleteAfterAsking() throws Exception {
        // draft_1 is older (time 1000) and lasts 65000 ms; draft_2 is newer (time 2000) and lasts
        // 5000 ms.
        saveDraft("draft_1", 1000, 65000, photo("a.png"), photo("b.png"));
        saveDraft("draft_2", 2000, 5000, photo("c.png"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(activity);
        TestServer.waitFor("the two drafts", () -> list.getChildCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.draft_empty_view).getVisibility());

        // Newest first: draft_2, with time 2000, precedes draft_1, with time 1000.
        View newest = list.getChildAt(0);
        assertEquals("draft_2", ((TextView) newest.findViewById(R.id.draft_item_name)).getText().toString());
        // 5000 ms is 5 s, shown as minutes and seconds.
        assertEquals("00:05", ((TextView) newest.findViewById(R.id.draft_item_duaration)).getText().toString());
        View older = list.getChildAt(1);
        // 65000 ms is 65 s, that is 1 min 5 s.
        assertEquals("01:05", ((TextView) older.findViewById(R.id.draft_item_duaration)).getText().toString());
        // The thumbnail loads asynchronously and must be present before it is tapped.
        TestServer.waitFor("the thumbnail", () -> ((ImageView) older.findViewById(R.id.draft_item_icon)).getDrawable() != null);

        // A tap on the thumbnail opens the editor with that draft.
        older.findViewById(R.id.draft_item_icon).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(RhythmActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the whole draft as a parcelable under "draft", and its path is the
        // name it was saved under.
        MainActivity.DraftEntity opened = editor.getParcelableExtra("draft");
        assertEquals("draft_1", opened.getDraftPath());
        assertEquals(2, opened.getDraftBean().getRhythmBeans().size());

        // Delete asks first; No keeps the draft, Yes removes it from the list and from storage.
        newest.findViewById(R.id.draft_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.d_d_no).performClick();
        // After No, both drafts are still listed.
        assertEquals(2, list.getAdapter().getItemCount());
        newest.findViewById(R.id.draft_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.d_d_yes).performClick();
        // Idling runs the posted work that removes the row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // The stored name list now holds only the draft left.
        assertEquals("[\"draft_1\"]", PreferencesUtil.getString(app, "draft_file", "draft_file"));
        older.findViewById(R.id.draft_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.d_d_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the last draft brings the empty view back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.draft_empty_view).getVisibility());
    }

    @Test
    public void theEditorSavesADraftOnBackThenYesAndReopensItWithItsSettings() throws Exception {
        // On a device utilcode's provider starts Utils on the main thread as the app starts; the
        // test host creates no provider, so the test starts it the same way.
        Utils.init(app);
        // The microphone permission is granted before the editor is built.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The editor gets its two photos through the shared cache; its intent carries only type 0.
        RhythmBeanCache.getInstance().setRhythmBeans(new ArrayList<>(Arrays.asList(new RhythmBean(photo("a.png")), new RhythmBean(photo("b.png")))));
        RhythmActivity editor = Robolectric.buildActivity(RhythmActivity.class, new Intent().putExtra("type", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Back is sent as a key event. Yes in the dialog that follows saves the draft and finishes
        // the editor.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.d_d_yes).performClick();
        assertTrue(editor.isFinishing());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(home);
        TestServer.waitFor("the saved draft", () -> list.getChildCount() == 1);
        // The new draft lasts six seconds, shown in the same minutes-and-seconds form.
        assertEquals("00:06", ((TextView) list.getChildAt(0).findViewById(R.id.draft_item_duaration)).getText().toString());

        // A draft with settings of its own opens in the editor with them: saved again from there,
        // it keeps them and its name.
        saveDraft("draft_9", 9000, 5000, photo("c.png"));
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list2 = list(home);
        TestServer.waitFor("both drafts", () -> list2.getChildCount() == 2);
        // draft_9, with its time of 9000, is older than the editor's draft and so is listed
        // second.
        View draft9 = list2.getChildAt(1);
        assertEquals("draft_9", ((TextView) draft9.findViewById(R.id.draft_item_name)).getText().toString());
        draft9.findViewById(R.id.draft_item_icon).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The intent from the tap is passed on, so the editor opens with draft_9's contents.
        editor = Robolectric.buildActivity(RhythmActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Blank the stored copy: what is read back below is what the editor saved.
        DraftManager.getInstance().saveDraft(app, new MainActivity.DraftEntity(new DraftBean(), "draft_9", 9000), "draft_9");
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.d_d_yes).performClick();
        // The stored draft comes back as a Parcel and is rebuilt through DraftEntity's CREATOR.
        Parcel parcel = DraftManager.getInstance().readDraft("draft_9");
        DraftBean bean = MainActivity.DraftEntity.CREATOR.createFromParcel(parcel).getDraftBean();
        assertTrue(bean.getRhythmBeans().get(0).getData().endsWith("c.png"));
        assertEquals("Hearts", bean.getParticle().getName());
        assertEquals("/music/beat.mp3", bean.getMusicPath());
        assertEquals(3, bean.getFilterType());
        assertEquals("9:16", bean.getRatio());
        assertEquals(25, bean.getBlur());
        assertEquals(0xFF112233, bean.getBackgroundColor());
        // Still two names: saving draft_9 again under its own name adds no new entry.
        assertEquals(2, new Gson().fromJson(PreferencesUtil.getString(app, "draft_file", "draft_file"), List.class).size());
    }

    @Test
    public void withNoDraftsTheEmptyViewShows() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View empty = activity.findViewById(R.id.draft_empty_view);
        // The empty view is set asynchronously, so the test polls for it.
        TestServer.waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    /** Taps the music button and answers the permission request, with only denied refused. */
    private static Intent musicButtonAnswered(String denied) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.music_view).performClick();
        // Clearing here leaves only activities started in answer to the permissions to be seen;
        // the method returns null if none starts.
        shadowOf(activity).clearNextStartedActivities();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Each requested permission is granted except the one named, which is refused.
            results[i] = denied.equals(request.requestedPermissions[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // The answer is delivered directly, as the system would after its dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aHomeButtonOpensThePhotoPickerWhenOnlyTheStorageWriteIsDenied() {
        // A recent Android reports the storage write denied whatever the user answers.
        Intent picker = musicButtonAnswered(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(SlidePhotoActivity.class.getName(), picker.getComponent().getClassName());
        // The picker carries the screen to open afterwards as a nested intent under "next", with
        // type 2.
        assertEquals(2, picker.<Intent>getParcelableExtra("next").getIntExtra("type", -1));
        // A refused microphone still keeps the picker closed.
        assertNull(musicButtonAnswered(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void settingsOpensAndItsBackClosesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The settings tap starts SettingActivity, which the test builds from that same intent.
        activity.findViewById(R.id.setting).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        setting.findViewById(R.id.setting_back).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void backOnceShowsTheExitToastAndTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        // The first press only shows the toast and leaves the activity open.
        assertEquals(app.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The rule reads the wall clock: a second press more than 2 s later only shows the toast again.
        Thread.sleep(2100);
        // Resetting makes the next check see only a toast from the coming press.
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals(app.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second press right after the previous one, within 2 s, finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
