package com.prirara.video.music.beat.bean;

import android.net.Uri;

import androidx.annotation.Keep;

/**
 * The playable part of a music entry: its name, its file (a URL for the library, a path for a
 * device track), its length in whole seconds and its cover. localUri and local are set for device
 * tracks only and never come from the server.
 */
@Keep
public class MusicMaterial {
    private String data_url;
    private String name;
    private int time;
    private String icon;
    private transient Uri localUri;
    private transient boolean local;

    public String getData_url() {
        return this.data_url;
    }

    public String getName() {
        return this.name;
    }

    public int getTime() {
        return this.time;
    }

    public String getIcon() {
        return this.icon;
    }

    public Uri getLocalUri() {
        return this.localUri;
    }

    public boolean isLocal() {
        return this.local;
    }

    public void setData_url(String dataUrl) {
        this.data_url = dataUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setLocalUri(Uri uri) {
        this.localUri = uri;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
