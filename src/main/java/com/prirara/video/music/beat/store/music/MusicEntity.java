package com.prirara.video.music.beat.store.music;

/**
 * A track of the editor's music list. type 34 is a track bundled in the assets (url is its asset
 * path), type 35 a file from the music library (url is its path); time is in whole seconds.
 */
public class MusicEntity {
    private String name;
    private String album;
    private String url;
    private int type;
    private int time;

    public String getName() {
        return name;
    }

    public String getAlbum() {
        return album;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getTime() {
        return time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
