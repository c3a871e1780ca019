/*
 * Declares a Room schema at version 2 over the three entity tables; Room generates the
 * implementation, and the three abstract accessors return its DAOs. exportSchema false stops Room
 * from writing a schema file at build time.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.prirara.video.music.beat.store.gif.GIFDao;
import com.prirara.video.music.beat.store.gif.GifInfo;
import com.prirara.video.music.beat.store.music.MusicDao;
import com.prirara.video.music.beat.bean.MusicEntity;

/**
 * Room database holding the GIF, sticker and music DAOs.
 */
@Database(entities = {GifInfo.class, MaterialEntity.class, MusicEntity.class}, version = 2, exportSchema = false)
public abstract class MaterialDatabase extends RoomDatabase {
    public abstract GIFDao gifDao();
    public abstract StickerDao stickerDao();
    public abstract MusicDao musicDao();
}
