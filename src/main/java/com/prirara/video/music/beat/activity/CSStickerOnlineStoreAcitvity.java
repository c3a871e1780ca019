/*
 * Sticker store screen that puts a lock-and-progress view over the inherited store. onCreate
 * builds the view after the parent's setup. Locked items are shown on it by onLockItem, download
 * progress is forwarded to it, and when it reports progress done the parent's onUnlockDone is
 * called. Until onCreate creates the view, the null checks make those callbacks do nothing.
 */
package com.prirara.video.music.beat.activity;

import android.os.Bundle;
import android.util.Log;

import com.miribex.libuiinstalens.xlbsticker.onlinestore.CSOnlineStoreActivity;
import com.miribex.libuiinstalens.xlbsticker.onlinestore.model.StickerItem;
import com.prirara.video.music.beat.lockad.LockAdNativeView;

import org.nordavia.lib.res.ResItem;

public class CSStickerOnlineStoreAcitvity extends CSOnlineStoreActivity {

    private LockAdNativeView lockAdView;

    private void initLockAdView() {
        lockAdView = new LockAdNativeView(this, isLock);
        lockAdView.init();
        lockAdView.setOnLockAdNativeItemListener(new LockAdNativeView.LockAdNativeItemListener() {
            @Override
            public void onProgressDone() {
                Log.d("xlb", "onProgress Done");
                CSStickerOnlineStoreAcitvity.this.onUnlockDone();
            }

            @Override
            public void onClosed() {

            }
        });
    }

    @Override
    public void onItemSelected(String url, StickerItem item) {
        super.onItemSelected(url, item);
    }

    @Override
    public void onLockItem(String url, ResItem sItem) {
        if (lockAdView != null) {
            lockAdView.showLock(sItem, null, false);
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        if (lockAdView != null) {
            lockAdView.setProgress(progress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set after super.onCreate, so the parent's own onCreate still sees the earlier
        // value.
        adEnabled = false;
        initLockAdView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
