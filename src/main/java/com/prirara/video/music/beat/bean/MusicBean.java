package com.prirara.video.music.beat.bean;

import androidx.annotation.Keep;

/**
 * One entry of a music group. Its name, length, cover and file come from its material. local,
 * playing and select are screen state and never come from the server.
 */
@Keep
public class MusicBean extends BaseBean {
    private int g_id;
    private String uniqid;
    private int sort_num;
    private MusicMaterial material;
    private transient boolean local;
    private transient boolean playing;
    private transient boolean select;

    @Override
    public String getName() {
        if (this.material != null) {
            return this.material.getName();
        }
        return super.getName();
    }

    @Override
    public String getIconFileName() {
        if (this.material != null) {
            return this.material.getIcon();
        }
        return super.getIconFileName();
    }

    /**
     * The library URL, or the file path of a device track.
     */
    public String getMusicNetUrl() {
        if (this.material != null) {
            return this.material.getData_url();
        }
        return null;
    }

    /**
     * In whole seconds.
     */
    public int getTime() {
        if (this.material != null) {
            return this.material.getTime();
        }
        return 0;
    }

    public MusicMaterial getMaterial() {
        return this.material;
    }

    public String getUniqid() {
        return this.uniqid;
    }

    public boolean isLocal() {
        return this.local;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public boolean isSelect() {
        return this.select;
    }

    public void setG_id(int gId) {
        this.g_id = gId;
    }

    public void setMaterial(MusicMaterial musicMaterial) {
        this.material = musicMaterial;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
