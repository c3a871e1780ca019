package com.prirara.video.music.beat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dj.music.beat.video.maker.R;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.cache.RhythmBeanCache;
import com.prirara.video.music.beat.manager.TransResStore;
import com.prirara.video.music.beat.rhythm.view.sticker.GifStickerCanvasView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.instatextview.textview.DMInstaTextView3;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The Text and Sticker jobs as the editor runs them: the buttons, the sticker canvas over the
 * preview and the rows with their time ranges.
 */
@RunWith(RobolectricTestRunner.class)
public class RhythmActivityStickerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One photo, as the picker hands it over: a 3000 ms timeline.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (InputStream in = app.getAssets().open("sticker/basic/1.png");
             OutputStream out = new FileOutputStream(photo)) {
            out.write(in.readAllBytes());
        }
        RhythmBean bean = new RhythmBean(photo.getPath());
        bean.setTransRes(TransResStore.getInstance().getDefaultTrans());
        ArrayList<RhythmBean> beans = new ArrayList<>();
        beans.add(bean);
        RhythmBeanCache.getInstance().setRhythmBeans(beans);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private RhythmActivity start() {
        RhythmActivity activity = Robolectric.buildActivity(RhythmActivity.class).setup().get();
        idle();
        return activity;
    }

    private static GifStickerCanvasView canvas(RhythmActivity activity) {
        return activity.findViewById(R.id.stickerCanvasView);
    }

    private static RecyclerView rows(RhythmActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void typingATextAddsATextStickerAndItsRow() {
        RhythmActivity activity = start();
        activity.findViewById(R.id.btn_text).performClick();
        idle();
        DMInstaTextView3 text = activity.findViewById(R.id.insta_text_view);
        text.getShowTextView().setText("Hello");
        text.findViewById(R.id.insta_text_done).performClick();
        idle();

        assertEquals(1, canvas(activity).getStickers().size());
        RecyclerView list = rows(activity, R.id.sticker_txt_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getChildCount());
    }
}
