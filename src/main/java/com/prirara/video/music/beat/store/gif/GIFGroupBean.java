package com.prirara.video.music.beat.store.gif;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One GIF group of the store list: its id, its name and its GIFs (conf).
 */
@Keep
public class GIFGroupBean {
    private int id;
    private String name;
    private List<GIFBean> conf;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public List<GIFBean> getConf() {
        return this.conf;
    }
}
