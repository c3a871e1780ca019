/*
 * Room entity stored in table "gif", keyed by a non-null path, so each path holds one row.
 */
package com.prirara.video.music.beat.store.gif;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "gif")
public class GifInfo {

    public String title;
    public String url;
    public String thumbnail;
    @PrimaryKey
    @NonNull
    public String path;

    public GifInfo() {}

}
