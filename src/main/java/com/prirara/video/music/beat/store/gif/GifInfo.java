package com.prirara.video.music.beat.store.gif;

/**
 * Plain holder for one GIF entry; every field starts null.
 */
public class GifInfo {

    public String title;
    public String url;
    public String thumbnail;
    public String path;

    public GifInfo() {}

}
