package com.prirara.video.music.beat.cache;

import com.prirara.video.music.beat.bean.RhythmBean;

import java.util.List;

/**
 * Hands the photos chosen in the picker to the editor: the picker stores them here before it
 * starts the editor, and the editor of a new project reads them back.
 */
public class RhythmBeanCache {

    private static RhythmBeanCache instance;
    private List<RhythmBean> rhythmBeans;

    public static RhythmBeanCache getInstance() {
        if (instance == null) {
            synchronized (RhythmBeanCache.class) {
                if (instance == null) {
                    instance = new RhythmBeanCache();
                }
            }
        }
        return instance;
    }

    public void setRhythmBeans(List<RhythmBean> rhythmBeans) {
        this.rhythmBeans = rhythmBeans;
    }

    public List<RhythmBean> getRhythmBeans() {
        return rhythmBeans;
    }
}
