package com.prirara.video.music.beat.rhythm.view.sticker;

import androidx.room.RoomDatabase;

import com.prirara.video.music.beat.store.gif.GIFDao;

/**
 * Room database holding the GIF and sticker DAOs.
 */
public abstract class MaterialDatabase extends RoomDatabase {
    public abstract GIFDao gifDao();
    public abstract StickerDao stickerDao();
}
