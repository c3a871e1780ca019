package com.prirara.video.music.beat.bean;

import java.util.List;

/**
 * One group of beat particles, as read from assets/particle.json.
 */
public class ParticleGroup {
    private List<Particle> component;

    public List<Particle> getComponent() {
        return component;
    }
}
