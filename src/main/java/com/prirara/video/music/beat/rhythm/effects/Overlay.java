package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Canvas;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A canvas layer drawn over the preview each frame. volume is the music's current loudness (0 to
 * 1; 0.35 or more is a beat). points holds the particle positions that the particle effects
 * report, as triples whose first two values are x and y in -1..1.
 */
public interface Overlay {
    void draw(Canvas canvas, float volume, Context context, CopyOnWriteArrayList<Float> points);
}
