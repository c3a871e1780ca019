/*
 * Builds a music list and remembers the music assigned to numbered slots. getMusicList rebuilds
 * its one list on every call: two built-in entries first, then everything MusicDataWrapper
 * returns. cacheSlotMusic stores slot entries under narrow conditions, and getSlotMusic reads them
 * back.
 */
package com.prirara.video.music.beat.manager;

import com.prirara.video.music.beat.store.music.MusicDataWrapper;
import com.prirara.video.music.beat.store.music.MusicEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicCatalog {

    private List<MusicEntity> musicList = new ArrayList<>();
    private Map<Integer, MusicEntity> slotMusicMap = new HashMap<>();

    private static MusicCatalog instance;

    /**
     * Index 0 is the entry named MusicStore, whose url and album both point to an icon asset;
     * index 1 is the bundled Happiness track.
     */
    private void addDefaultMusic() {
        MusicEntity myMusic = new MusicEntity();
        myMusic.setName("MusicStore");
        myMusic.setAlbum("music/my/plus_my_music_icon.png");
        myMusic.setUrl("music/my/plus_my_music_icon.png");

        musicList.add(myMusic);

        MusicEntity musicEntity = new MusicEntity();
        musicEntity.setName("Happiness");
        musicEntity.setType(34);
        musicEntity.setTime(28);
        musicEntity.setUrl("music/happiness/Happiness.mp3");
        musicEntity.setAlbum("music/happiness/icon.png");

        musicList.add(musicEntity);
    }

    private void addWrappedMusic() {
        musicList.addAll(MusicDataWrapper.getInstance().getMusicList());
    }


    public static MusicCatalog getInstance() {
        if (instance == null) {
            synchronized (MusicCatalog.class) {
                if (instance == null) {
                    instance = new MusicCatalog();
                }
            }
        }
        return instance;
    }

    public MusicEntity getSlotMusic(int slot) {
        // Returns null for a slot that has had nothing cached.
        return slotMusicMap.get(slot);
    }

    public List<MusicEntity> getMusicList() {
        // Returns the same list object each time after clearing it, so a list obtained earlier
        // changes when this is called again.
        musicList.clear();

        addDefaultMusic();

        addWrappedMusic();

        return musicList;
    }

    public void cacheSlotMusic(int id, MusicEntity musicEntity) {
        // Keeps only ids 17 to 20 inclusive whose type is 35; anything else is ignored, and a
        // repeated id replaces the earlier entry.
        if (id >= 17 && id <= 20) {
            //slot music types.
            if (musicEntity.getType() != 35) {
                return;
            }
            slotMusicMap.put(id, musicEntity);
        }
    }

}
