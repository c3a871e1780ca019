package com.prirara.video.music.beat.store.gif;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    /**
     * Does nothing here. Subclasses may override it.
     */
    public void dismissProcessDialog() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so every subclass gets the same status bar styling.
        StatusBarUtil.setColor(this, 0);
        StatusBarUtil.setLightMode(this, true);
    }
}
