/*
 * Robolectric tests that open ShareActivity on a small file in the app's folder under the public
 * Movies directory, then check what the screen shows and which intents its buttons start. setUp
 * writes that file and a red frame, and registers the frame with the shadow metadata retriever so
 * a thumbnail can be read without decoding video. Each test builds the activity, waits in
 * awaitLoaded until both image views leave the placeholder, then clicks and takes started intents
 * from the shadow activity. tearDown resets Glide so no loader state carries into the next test.
 */
package com.prirara.video.music.beat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.dj.music.beat.video.maker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    /**
     * The file written in setUp; it is passed as the "uri" extra and is the file that every
     * expected share URI is built from.
     */
    private File video;

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps the public folders apart from external storage, where they live on
        // a device, and FileProvider caches its roots across tests: line both up.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Putting an empty map in the private static field makes FileProvider rebuild its roots on
        // the next lookup.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        dir.mkdirs();
        video = new File(dir, "Video_1.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Eight bytes shaped like the start of an MP4 box; the frame the screen shows comes
            // from the shadow retriever set up below, not from these bytes.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // The 160-pixel width is what the background check later divides by 9, giving 17.
        Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The first native image call is made here, on the test's thread, before the image
        // loader's threads make theirs.
        File png = new File(dir, "frame.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The decoded result is dropped; only the call matters.
        BitmapFactory.decodeFile(png.getAbsolutePath());
        // The thumbnail loader reads the file through a descriptor; name it by the file's path.
        DataSource.setFileDescriptorTransform((fd, offset) -> video.getAbsolutePath());
        // The frame is stored under this path at 100000 microseconds, the time unit
        // MediaMetadataRetriever uses.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 100000L, frame);
    }

    @After
    public void tearDown() {
        // Resets the Glide singleton so the next test starts a fresh one.
        Glide.tearDown();
    }

    /**
     * Returns a controller that has not been created yet, so a test can step through the lifecycle
     * itself or call setup().
     */
    private ActivityController<ShareActivity> build() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("uri", video.getAbsolutePath())
                .putExtra("rhythm", true);
        return Robolectric.buildActivity(ShareActivity.class, intent);
    }

    /**
     * Opens the screen and waits for both images, so no load is left running past the test.
     */
    private ShareActivity openLoaded() throws InterruptedException {
        ShareActivity activity = build().setup().get();
        awaitLoaded(activity.findViewById(R.id.share_video_thumb));
        awaitLoaded(activity.findViewById(R.id.sharebg));
        return activity;
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager so lookups of that package
     * succeed; a package never passed here reads as not installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Each pass idles the main looper so results posted by the loader are delivered, then sleeps
     * 10 ms so its background threads can run. After 30 seconds the loop gives up, and the
     * assertion below fails with the drawable in its message.
     */
    private static Bitmap awaitLoaded(ImageView view) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.share_placeholder
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Drawable shown = view.getDrawable();
        assertTrue("no frame shown: " + shown, shown instanceof BitmapDrawable);
        return ((BitmapDrawable) shown).getBitmap();
    }

    @Test
    public void theFirstFrameShowsRoundedOverItsBlurAndATapOpensAChooser() throws Exception {
        // Only create runs here, so the placeholder can be checked before start and resume.
        ActivityController<ShareActivity> controller = build().create();
        ShareActivity activity = controller.get();
        ImageView thumb = activity.findViewById(R.id.share_video_thumb);
        ImageView background = activity.findViewById(R.id.sharebg);
        // Until the frame is read, the placeholder shows.
        assertEquals(R.drawable.share_placeholder, shadowOf(thumb.getDrawable()).getCreatedFromResId());
        controller.start().postCreate(null).resume().visible();
        Bitmap shownFrame = awaitLoaded(thumb);
        Bitmap shownBackground = awaitLoaded(background);

        assertEquals(Color.RED, shownFrame.getPixel(shownFrame.getWidth() / 2, shownFrame.getHeight() / 2));
        // A fully transparent corner pixel shows the frame was clipped to rounded corners.
        assertEquals("corners not rounded", 0, Color.alpha(shownFrame.getPixel(0, 0)));
        // The blur works on a copy sampled down 9 times, and leaves the corners.
        assertEquals(160 / 9, shownBackground.getWidth());
        assertEquals(255, Color.alpha(shownBackground.getPixel(0, 0)));
        // The activity handed the video's path to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getAbsolutePath()));

        // Tapping the thumbnail should start a chooser that wraps a VIEW intent for the video.
        thumb.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(activity.getFileUri(video), view.getData());
    }

    @Test
    public void eachAppButtonSendsTheVideoToItsAppAndMoreToAnyApp() throws Exception {
        install("com.google.android.youtube");
        install("com.facebook.katana");
        install("com.twitter.android");
        install("com.instagram.android");
        ShareActivity activity = openLoaded();
        Uri uri = activity.getFileUri(video);
        // The two arrays run in parallel; the last entry, "more", expects a null package, so any
        // app may take the intent. Each getNextStartedActivity call takes one intent, so every
        // click is checked on its own.
        int[] buttons = {R.id.share_youtube, R.id.share_facebook, R.id.share_twitter, R.id.share_instagram, R.id.share_more};
        String[] packages = {"com.google.android.youtube", "com.facebook.katana", "com.twitter.android", "com.instagram.android", null};

        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();

            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals("video/mp4", sent.getType());
            assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void anAppThatIsNotInstalledGetsAToastAndNothingIsSent() throws Exception {
        // Nothing is installed in this test, so the Instagram package is missing.
        ShareActivity activity = openLoaded();

        activity.findViewById(R.id.share_instagram).performClick();

        assertEquals("app not install", ShadowToast.getTextOfLatestToast());
        // Null means the toast was the only result and no activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeGoesBackToTheMainScreenAndBackClosesTheScreen() throws Exception {
        ShareActivity activity = openLoaded();

        activity.findViewById(R.id.share_home).performClick();

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());

        // The first activity is already finishing, so a new instance is opened to test the back
        // button.
        ShareActivity other = openLoaded();
        other.findViewById(R.id.share_back).performClick();
        assertTrue(other.isFinishing());
    }
}
