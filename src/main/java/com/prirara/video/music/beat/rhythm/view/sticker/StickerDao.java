package com.prirara.video.music.beat.rhythm.view.sticker;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Saved sticker folders. Saving a folder twice keeps one row.
 */
@Dao
public interface StickerDao {
    @Query("SELECT * FROM material")
    List<MaterialEntity> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MaterialEntity entity);
}
