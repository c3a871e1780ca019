/*
 * Screen showing the music layout, whose back button closes it. Both page-name hooks return
 * "music_act", so BaseActivity.finish reads that exit name before closing.
 */
package com.prirara.video.music.beat.activity;

import android.os.Bundle;

import com.dj.music.beat.video.maker.R;

public class MusicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        findViewById(R.id.music_back).setOnClickListener((it) -> {
            finish();
        });
    }

    @Override
    protected String getPageName() {
        return "music_act";
    }

    @Override
    protected String getExitPageName() {
        return "music_act";
    }
}
