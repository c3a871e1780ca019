package com.prirara.video.music.beat.slidephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.Utils;
import com.dj.music.beat.video.maker.R;
import com.google.android.material.tabs.TabLayout;
import com.prirara.video.music.beat.activity.MainActivity;
import com.prirara.video.music.beat.activity.RhythmActivity;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.bean.TransRes;
import com.prirara.video.music.beat.cache.RhythmBeanCache;
import com.prirara.video.music.beat.rhythm.core.RhythmPresenter;
import com.prirara.video.music.beat.rhythm.view.TransView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlidePhotoActivityTest {

    private static final String EDITOR = "com.prirara.video.music.beat.activity.RhythmActivity";

    private Application app;
    private TestMediaProvider media;
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        media = Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        dir = new File(app.getCacheDir(), "DCIM");
        dir.mkdirs();
        RhythmBeanCache.getInstance().setRhythmBeans(null);
    }

    @After
    public void tearDown() {
        media.shutdown();
    }

    /** Inserts one image row and returns its path; seconds is its date_modified. */
    private String insert(String name, String album, long seconds) throws Exception {
        File file = new File(dir, name);
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.BUCKET_ID, album == null ? null : String.valueOf(album.hashCode()));
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, seconds);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        values.put(MediaStore.Images.Media.SIZE, 100);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /** The intent a home button builds: the picker with the editor's intent as "next". */
    private Intent homeIntent() {
        Intent next = new Intent().setClassName(app, EDITOR).putExtra("type", 2);
        return new Intent(app, SlidePhotoActivity.class).putExtra("next", next);
    }

    private SlidePhotoActivity startGranted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return start(homeIntent());
    }

    /** Starts the picker from intent and waits until its tabs are built. */
    private static SlidePhotoActivity start(Intent intent) throws Exception {
        SlidePhotoActivity activity = Robolectric.buildActivity(SlidePhotoActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.f_photo_tabs);
        for (int i = 0; i < 1000 && tabs.getTabCount() == 0; i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static RecyclerView page(SlidePhotoActivity activity, String title) {
        ViewPager pager = activity.findViewById(R.id.f_photo_list);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (title.equals(pager.getChildAt(i).getTag())) {
                return (RecyclerView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static void tap(RecyclerView page, int position) {
        page.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The badge number a page shows on a photo, or null when the photo shows none. */
    private static String badge(RecyclerView page, int position) {
        View item = page.findViewHolderForAdapterPosition(position).itemView;
        if (item.findViewById(R.id.select_view).getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) item.findViewById(R.id.p_photo_number)).getText().toString();
    }

    private static RecyclerView strip(SlidePhotoActivity activity) {
        return activity.findViewById(R.id.p_list_s);
    }

    private static String counter(SlidePhotoActivity activity) {
        return ((TextView) activity.findViewById(R.id.numText)).getText().toString();
    }

    @Test
    public void albumsBecomeTabsAfterAllWithNewestFirst() throws Exception {
        String old = insert("old.jpg", "Camera", 100);
        String newest = insert("newest.jpg", "Screenshots", 300);
        String mid = insert("mid.jpg", "Camera", 200);
        insert("loose.jpg", null, 400);

        SlidePhotoActivity activity = startGranted();

        TabLayout tabs = activity.findViewById(R.id.f_photo_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(List.of("All", "Camera", "Screenshots"), titles);
        List<SlidePhotoActivity.PhotoItem> all = new ViewModelProvider(activity).get(SlidePhotoViewModel.class)
                .getGroupedBeans().getValue().get("All");
        List<String> paths = new ArrayList<>();
        for (SlidePhotoActivity.PhotoItem item : all) {
            paths.add(item.getPath());
        }
        assertEquals(List.of(newest, mid, old), paths);
        assertEquals(2, page(activity, "Camera").getAdapter().getItemCount());
        assertEquals("Select 1-30 photos (0/30)", counter(activity));
    }

    @Test
    public void picksAndDeletesUpdateStripBadgesAndCounter() throws Exception {
        insert("a.jpg", "Camera", 300);
        insert("b.jpg", "Camera", 200);
        SlidePhotoActivity activity = startGranted();
        RecyclerView all = page(activity, "All");
        RecyclerView camera = page(activity, "Camera");

        tap(all, 0);
        tap(all, 0);
        tap(camera, 1);

        assertEquals(3, strip(activity).getAdapter().getItemCount());
        assertEquals("2", badge(all, 0));
        assertEquals("2", badge(camera, 0));
        assertEquals("1", badge(all, 1));
        assertEquals("Select 1-30 photos (3/30)", counter(activity));

        // The third strip photo is b: deleting it clears b's badge on every page.
        strip(activity).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.p_s_delete).performClick();
        idle();
        strip(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.p_s_delete).performClick();
        idle();

        assertEquals(1, strip(activity).getAdapter().getItemCount());
        assertEquals("1", badge(all, 0));
        assertEquals("1", badge(camera, 0));
        assertNull(badge(all, 1));
        assertNull(badge(camera, 1));
        assertEquals("Select 1-30 photos (1/30)", counter(activity));
    }

    @Test
    public void thirtyFirstPickIsRefused() throws Exception {
        insert("a.jpg", "Camera", 300);
        insert("b.jpg", "Camera", 200);
        SlidePhotoActivity activity = startGranted();
        RecyclerView all = page(activity, "All");
        for (int i = 0; i < 30; i++) {
            tap(all, 0);
        }

        tap(all, 1);
        tap(all, 0);

        assertEquals(30, strip(activity).getAdapter().getItemCount());
        assertEquals("30", badge(all, 0));
        assertNull(badge(all, 1));
        assertEquals("Select 1-30 photos (30/30)", counter(activity));
    }

    @Test
    public void dragReordersAndGoOpensEditorWithBeansInThatOrder() throws Exception {
        String a = insert("a.jpg", "Camera", 300);
        String b = insert("b.jpg", "Camera", 200);
        String c = insert("c.jpg", "Camera", 100);
        SlidePhotoActivity activity = startGranted();
        RecyclerView all = page(activity, "All");
        tap(all, 0);
        tap(all, 1);
        tap(all, 2);

        // Drag the first strip photo past the middle of the second.
        dragFirst(strip(activity), 1, 0);

        activity.findViewById(R.id.p_go).performClick();
        idle();

        List<String> paths = new ArrayList<>();
        for (RhythmBean bean : RhythmBeanCache.getInstance().getRhythmBeans()) {
            paths.add(bean.getData());
            assertEquals(3000, bean.getDuration());
            assertEquals(TransRes.TransType.NO_TRANS, bean.getTransRes().getTransType());
        }
        assertEquals(List.of(b, a, c), paths);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EDITOR, started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("type", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dragDownARowPutsThePhotoThereAndShiftsThoseBetween() throws Exception {
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            picked.add(insert(i + ".jpg", "Camera", 500 - i));
        }
        SlidePhotoActivity activity = startGranted();
        for (int i = 0; i < 5; i++) {
            tap(page(activity, "All"), i);
        }

        // The strip has four columns: the first photo goes down onto the fifth.
        dragFirst(strip(activity), 0, 1);
        activity.findViewById(R.id.p_go).performClick();
        idle();

        List<String> paths = new ArrayList<>();
        for (RhythmBean bean : RhythmBeanCache.getInstance().getRhythmBeans()) {
            paths.add(bean.getData());
        }
        assertEquals(List.of(picked.get(1), picked.get(2), picked.get(3), picked.get(4), picked.get(0)), paths);
    }

    /** Long press on the first strip photo, then drag it by the given cells (plus a little). */
    private static void dragFirst(RecyclerView strip, int columns, int rows) {
        View first = strip.findViewHolderForAdapterPosition(0).itemView;
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
        float toX = x + columns * (first.getWidth() + 10);
        float toY = y + rows * (first.getHeight() + 10);
        for (int i = 0; i < 2; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, toX, toY, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    @Test
    public void homeButtonTakesChosenPhotosToEditor() throws Exception {
        String a = insert("a.jpg", "Camera", 300);
        String b = insert("b.jpg", "Camera", 200);
        // On a device utilcode's manifest provider does this at start; Robolectric creates
        // providers only when first asked for.
        Utils.init(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        home.findViewById(R.id.trans_view).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();

        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(SlidePhotoActivity.class.getName(), picker.getComponent().getClassName());
        SlidePhotoActivity activity = start(picker);
        RecyclerView all = page(activity, "All");
        tap(all, 1);
        tap(all, 0);
        activity.findViewById(R.id.p_go).performClick();
        idle();

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(RhythmActivity.class.getName(), editor.getComponent().getClassName());
        RhythmActivity rhythm = Robolectric.buildActivity(RhythmActivity.class, editor).setup().get();
        // The editor opens its first panel once the default music is copied in the background.
        ViewGroup panel = rhythm.findViewById(R.id.rhythm_sub_tool);
        for (int i = 0; i < 100 && panel.getChildCount() == 0; i++) {
            idle();
            Thread.sleep(10);
        }
        List<String> paths = new ArrayList<>();
        for (RhythmBean bean : RhythmBeanCache.getInstance().getRhythmBeans()) {
            paths.add(bean.getData());
        }
        assertEquals(List.of(b, a), paths);
        assertEquals(6000, RhythmPresenter.maxDuration);
        // The trans button's type opens the transition panel, which needs more than one photo.
        assertTrue(panel.getChildAt(0) instanceof TransView);
        assertFalse(rhythm.isFinishing());
    }

    @Test
    public void refusedPermissionClosesPicker() throws Exception {
        insert("a.jpg", "Camera", 300);
        ActivityController<SlidePhotoActivity> controller = Robolectric.buildActivity(SlidePhotoActivity.class, homeIntent()).setup();
        SlidePhotoActivity activity = controller.get();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE), List.of(request.requestedPermissions));
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.f_photo_tabs)).getTabCount());
    }
}
