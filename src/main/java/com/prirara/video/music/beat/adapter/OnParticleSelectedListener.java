package com.prirara.video.music.beat.adapter;

import com.prirara.video.music.beat.bean.Particle;

/**
 * Told which particle was picked in the beat panel.
 */
public interface OnParticleSelectedListener {
    void onParticleSelected(Particle particle);
}
