/*
 * Response model with a status code, a message, a server time and data, the list of GIF groups
 * that GifAdapter shows as one row each. It has only plain getters and setters, with no checks.
 */
package com.prirara.video.music.beat.store.gif;

import androidx.annotation.Keep;

import java.util.List;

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

    public void setData(List<GIFGroupBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setServer_time(int server_time) {
        this.server_time = server_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
