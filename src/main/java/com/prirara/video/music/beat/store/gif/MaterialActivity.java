package com.prirara.video.music.beat.store.gif;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.BarUtils;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.rhythm.view.sticker.MaterialDatabaseManager;
import com.prirara.video.music.beat.rhythm.view.sticker.MaterialEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Keep
public class MaterialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        BarUtils.setStatusBarColor(this, Color.WHITE);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.top_bar));

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.frame_container, new GifFragment());
        transaction.commit();

        // Back leaves the downloaded list for the online one first, then the store.
        findViewById(R.id.back_btn).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.gif_history_btn).setOnClickListener(view -> manager.beginTransaction()
                .replace(R.id.frame_container, new GIFFragmentHistory()).addToBackStack(null).commit());
    }

    @Override
    protected void onDestroy() {
        MaterialDatabaseManager.getInstance(null).close();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MaterialEvent event) {

        if (event != null) {

            if (event.type == MaterialDeleteMsg.MSG_STICKER) {
                finish();
            }

        }

    }
}
