/*
 * Model for one GIF item with flags, a sort number and a nested material that supplies its name,
 * icon and image. getName and getIconFileName use the material when one is set and otherwise fall
 * back to BaseBean. compareTo sorts by sort_num in ascending order.
 */
package com.prirara.video.music.beat.store.gif;

import androidx.annotation.Keep;

import com.prirara.video.music.beat.bean.BaseBean;

@Keep
public class GIFBean extends BaseBean implements Comparable<GIFBean> {
    private int g_id;
    private int is_hot;
    private int is_lock;
    private int is_new;
    private int is_paid;
    private int is_rec;
    /**
     * GIFFragmentHistory builds a material holding only a name and an icon, so beans rebuilt from
     * the database have no image set.
     */
    private GIFBeanMaterial material;
    private String min_version;
    private int sort_num;
    /**
     * GIFFragmentHistory stores this value in GifInfo.url and reads it back from there.
     */
    private String uniqid;
    private int update_time;

    @Override
    public int compareTo(GIFBean other) {
        if (other != null) {
            // For example, sort_num 3 against 7 gives -4, so 3 sorts first. A null other compares
            // as equal.
            return this.sort_num - other.getSort_num();
        }
        return 0;
    }

    public int getG_id() {
        return this.g_id;
    }

    @Override
    public String getIconFileName() {
        if (this.material != null) {
            return this.material.getIcon();
        }
        // Without a material the name and icon both come from BaseBean.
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

    public void setG_id(int g_id) {
        this.g_id = g_id;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_lock(int i) {
        this.is_lock = i;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setIs_paid(int i) {
        this.is_paid = i;
    }

    public void setIs_rec(int is_rec) {
        this.is_rec = is_rec;
    }

    public void setMaterial(GIFBeanMaterial material) {
        this.material = material;
    }

    public void setMin_version(String min_version) {
        this.min_version = min_version;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }
}
