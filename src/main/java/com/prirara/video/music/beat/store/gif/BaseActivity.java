/*
 * Base activity that, on creation, sets the status bar color to 0 (fully transparent) and turns on
 * light mode so the bar's icons are drawn dark.
 */
package com.prirara.video.music.beat.store.gif;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;

public class BaseActivity extends AppCompatActivity {
    public void dismissProcessDialog() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, 0);
        BarUtils.setStatusBarLightMode(this, true);
    }
}
