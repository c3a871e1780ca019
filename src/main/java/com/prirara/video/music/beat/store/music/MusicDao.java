/*
 * Room access to the MusicEntity rows of the bean package: getAll reads every row, and insert
 * replaces a row with the same primary key.
 */
package com.prirara.video.music.beat.store.music;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.prirara.video.music.beat.bean.MusicEntity;

import java.util.List;

/**
 * The downloaded library tracks.
 */
@Dao
public interface MusicDao {
    @Query("SELECT * FROM MusicEntity")
    List<MusicEntity> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MusicEntity musicEntity);
}
