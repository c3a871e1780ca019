package com.prirara.video.music.beat.store.gif;

import androidx.annotation.Keep;

import java.util.List;

/**
 * GIFFragmentHistory builds a GifInfo from a GIFBean to pass to delete.
 */
@Keep
public interface GIFDao {
    List<GifInfo> getAll();

    void insertAll(GifInfo... gifInfoArr);

    void delete(GifInfo gifInfo);
}
