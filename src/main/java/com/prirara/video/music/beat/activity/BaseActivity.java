/*
 * Shared base for the app's activities. finish() first asks getExitPageName() and then ends
 * through forceFinish(), so the activity closes even if that hook throws. onStart turns the static
 * returnedFromActivity flag into the per-instance pendingResumeCheck, which onResume then clears,
 * and onActivityResult also clears the static flag. onPause and onResume swallow exceptions thrown
 * by the framework calls.
 */
package com.prirara.video.music.beat.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    public static boolean returnedFromActivity = false;

    private boolean pendingResumeCheck;

    @Override
    public void finish() {
        try {
            getExitPageName();
            forceFinish();
        } catch (Exception ex) {
            forceFinish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        returnedFromActivity = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception ex) {
        }
        if (pendingResumeCheck) {
            pendingResumeCheck = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (returnedFromActivity) {
            returnedFromActivity = false;
            pendingResumeCheck = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Calls AppCompatActivity.finish directly, skipping the getExitPageName step in the overridden
     * finish().
     */
    public void forceFinish() {
        super.finish();
    }

    /**
     * Subclasses override this hook and getExitPageName with a page name; here both return an
     * empty string.
     */
    protected String getPageName() {
        return "";
    }

    protected String getExitPageName() {
        return "";
    }
}
