package com.prirara.video.music.beat.rhythm.view.sticker;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One downloaded sticker folder, stored so the sticker bar lists it again on the next start.
 */
@Entity(tableName = "material")
public class MaterialEntity {
    @PrimaryKey
    @NonNull
    public String path;

    public MaterialEntity(@NonNull String path) {
        this.path = path;
    }
}
