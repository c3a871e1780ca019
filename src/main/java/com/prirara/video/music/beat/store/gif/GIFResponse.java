package com.prirara.video.music.beat.store.gif;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The GIF group list response. data stays null until it is set, and status and msg are passed
 * through unchanged.
 */
@Keep
public class GIFResponse {
    private List<GIFGroupBean> data;
    private String msg;
    private int server_time;
    private int status;

    public List<GIFGroupBean> getData() {
        return this.data;
    }

    public String getMsg() {
        return this.msg;
    }

    public int getServer_time() {
        return this.server_time;
    }

    public int getStatus() {
        return this.status;
    }

    public void setData(List<GIFGroupBean> list) {
        this.data = list;
    }

    public void setMsg(String str) {
        this.msg = str;
    }

    public void setServer_time(int i) {
        this.server_time = i;
    }

    public void setStatus(int i) {
        this.status = i;
    }
}
