/*
 * Room access to the gif table: read every row, insert rows while replacing any row with the same
 * primary key, and delete the row that matches an entity's primary key.
 */
package com.prirara.video.music.beat.store.gif;

import androidx.annotation.Keep;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Keep
@Dao
public interface GIFDao {
    @Query("SELECT * FROM gif")
    List<GifInfo> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(GifInfo... gifInfos);

    @Delete
    void delete(GifInfo gifInfo);
}
