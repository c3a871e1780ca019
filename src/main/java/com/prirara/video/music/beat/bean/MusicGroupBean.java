/*
 * Library group read from the server's answer. Its Comparable order sorts groups by ascending
 * sort_num.
 */
package com.prirara.video.music.beat.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One tab of the music library: a named group of entries with an icon, ordered by sort_num.
 */
@Keep
public class MusicGroupBean implements Comparable<MusicGroupBean> {
    private int id;
    private int sort_num;
    private String name;
    private String icon;
    private List<MusicBean> conf;

    @Override
    public int compareTo(MusicGroupBean musicGroupBean) {
        // A null group compares as equal to any other.
        if (musicGroupBean != null) {
            // Lower sort_num comes first: for example, 2 against 5 gives -3, so the group with 2
            // sorts ahead.
            return this.sort_num - musicGroupBean.sort_num;
        }
        return 0;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getIcon() {
        return this.icon;
    }

    public List<MusicBean> getConf() {
        return this.conf;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSort_num(int sortNum) {
        this.sort_num = sortNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setConf(List<MusicBean> conf) {
        this.conf = conf;
    }
}
