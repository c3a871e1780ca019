/*
 * Tells whether a bean's material exists and where it is stored.
 */
package com.prirara.video.music.beat.interfaces;

import com.prirara.video.music.beat.bean.BaseBean;

public interface StoreMaterial<T extends BaseBean> {
    boolean isMaterialExist(T bean);

    String getStorePath(T bean);
}
