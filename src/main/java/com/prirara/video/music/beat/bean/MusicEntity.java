package com.prirara.video.music.beat.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A library track that was downloaded: its id on the server, cover, file, name and URL.
 */
@Entity
public class MusicEntity {
    @PrimaryKey
    @NonNull
    public String uid = "";
    public String icon;
    public String path;
    public String name;
    public String netPath;
}
