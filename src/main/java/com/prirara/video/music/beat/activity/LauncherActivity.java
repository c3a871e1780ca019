/*
 * Splash screen. onCreate registers the sticker store activity class, starts loading music data
 * through its singleton, and schedules a switch to MainActivity 2000 ms later.
 */
package com.prirara.video.music.beat.activity;

import android.content.Intent;
import android.os.Bundle;

import com.miribex.libuiinstalens.xlbsticker.onlinestore.StickerUtils;
import com.dj.music.beat.video.maker.R;
import com.prirara.video.music.beat.store.music.MusicDataWrapper;

import java.util.Timer;
import java.util.TimerTask;

public class LauncherActivity extends BaseActivity {

    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laucnher);

        try {
            // A failed registration is swallowed, so the splash still goes on.
            StickerUtils.setCachedClass(CSStickerOnlineStoreAcitvity.class);
        } catch (Exception ex) {
        }

        loadMusicData();

        // The Timer fires off the main thread, so after 2000 ms the switch to MainActivity is
        // posted back with runOnUiThread. onDestroy cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    startActivity(new Intent(LauncherActivity.this, MainActivity.class));
                    // Finishing removes the splash from the back stack, so pressing back in
                    // MainActivity does not return here.
                    finish();
                });
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    private void loadMusicData() {
        MusicDataWrapper.getInstance().getData(this);
    }
}
