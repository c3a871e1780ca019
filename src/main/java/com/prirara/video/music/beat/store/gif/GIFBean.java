package com.prirara.video.music.beat.store.gif;

import androidx.annotation.Keep;

import com.prirara.video.music.beat.bean.BaseBean;

/**
 * A store GIF entry. Its name and icon come from the material when one is set, otherwise from
 * BaseBean.
 */
@Keep
public class GIFBean extends BaseBean implements Comparable<GIFBean> {
    private int g_id;
    private int is_hot;
    private int is_lock;
    private int is_new;
    private int is_paid;
    private int is_rec;
    private GIFBeanMaterial material;
    private String min_version;
    private int sort_num;
    private String uniqid;
    private int update_time;

    @Override
    public int compareTo(GIFBean gIFBean) {
        if (gIFBean != null) {
            // Sorts ascending by sort_num. A null argument compares as equal.
            return this.sort_num - gIFBean.getSort_num();
        }
        return 0;
    }

    public int getG_id() {
        return this.g_id;
    }

    @Override
    public String getIconFileName() {
        // The material overrides the base icon name whenever it is non-null.
        if (this.material != null) {
            return this.material.getIcon();
        }
        return super.getIconFileName();
    }

    public String getImage() {
        // Returns null when no material is set. GifFragment uses this value as the download
        // source.
        if (this.material != null) {
            return this.material.getImage();
        }
        return null;
    }

    public int getIs_hot() {
        return this.is_hot;
    }

    public int getIs_lock() {
        return this.is_lock;
    }

    public int getIs_new() {
        return this.is_new;
    }

    public int getIs_paid() {
        return this.is_paid;
    }

    public int getIs_rec() {
        return this.is_rec;
    }

    public GIFBeanMaterial getMaterial() {
        return this.material;
    }

    public String getMin_version() {
        return this.min_version;
    }

    @Override
    public String getName() {
        // Same fallback rule as getIconFileName.
        if (this.material != null) {
            return this.material.getName();
        }
        return super.getName();
    }

    public int getSort_num() {
        return this.sort_num;
    }

    public String getUniqid() {
        return this.uniqid;
    }

    public int getUpdate_time() {
        return this.update_time;
    }

    public void setG_id(int i) {
        this.g_id = i;
    }

    public void setIs_hot(int i) {
        this.is_hot = i;
    }

    public void setIs_lock(int i) {
        this.is_lock = i;
    }

    public void setIs_new(int i) {
        this.is_new = i;
    }

    public void setIs_paid(int i) {
        this.is_paid = i;
    }

    public void setIs_rec(int i) {
        this.is_rec = i;
    }

    public void setMaterial(GIFBeanMaterial gIFBeanMaterial) {
        this.material = gIFBeanMaterial;
    }

    public void setMin_version(String str) {
        this.min_version = str;
    }

    public void setSort_num(int i) {
        this.sort_num = i;
    }

    public void setUniqid(String str) {
        this.uniqid = str;
    }

    public void setUpdate_time(int i) {
        this.update_time = i;
    }
}
