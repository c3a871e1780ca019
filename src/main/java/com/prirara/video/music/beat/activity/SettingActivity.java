package com.prirara.video.music.beat.activity;

import android.os.Bundle;

import com.dj.music.beat.video.maker.R;

/**
 * Settings screen opened from the home screen's settings button: a titled screen whose back
 * button closes it.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_back).setOnClickListener((v) -> finish());
    }
}
