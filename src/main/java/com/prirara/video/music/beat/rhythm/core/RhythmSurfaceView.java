/*
 * Hosts a RhythmRenderer created with this view during construction. Every setter passes straight
 * to it without keeping values of its own, so the renderer holds all display state. The ready flag
 * is separate: only markReady sets it, and nothing here clears it.
 */
package com.prirara.video.music.beat.rhythm.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.prirara.video.music.beat.bean.Particle;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.rhythm.view.sticker.StickerControl;

import java.util.List;

/**
 * A GL view that forwards every setting to its renderer. Some names differ from the renderer's:
 * setType sets the composite mode, and setBackground sets the background colour.
 */
public class RhythmSurfaceView extends GLSurfaceView {
    private boolean ready = false;
    private RhythmRenderer rhythmRender;

    public RhythmSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // There is only the two-argument constructor, so the renderer always exists after
        // construction and getRhythmRender does not return null.
        initRender();
    }

    private void initRender() {
        rhythmRender = new RhythmRenderer(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void markReady() {
        ready = true;
    }

    public RhythmRenderer getRhythmRender() {
        return rhythmRender;
    }

    /**
     * An int overload alongside View's Drawable version of setBackground; the colour goes to the
     * renderer, not to the view's own background.
     */
    public void setBackground(int color) {
        rhythmRender.setBackgroundColor(color);
    }

    /**
     * The list reference is passed on as it is.
     */
    public void setBitmaps(List<RhythmBean> beats) {
        rhythmRender.setBeats(beats);
    }

    public void setBlur(int blur) {
        rhythmRender.setBlur(blur);
    }

    public void setParticles(Particle particle) {
        rhythmRender.setParticle(particle);
    }

    public void setPlayTime(int playOffset) {
        rhythmRender.setPlayTime(playOffset);
    }

    public void setRhythm(boolean rhythm) {
        rhythmRender.setRhythm(rhythm);
    }

    public void setScale(float scale) {
        rhythmRender.setScale(scale);
    }

    public void setSpeed(float speed) {
        rhythmRender.setSpeed(speed);
    }

    public void setStickerControl(StickerControl control) {
        rhythmRender.setStickerControl(control);
    }

    public void setTransition(List<RhythmBean> transition) {
        rhythmRender.setTransitions(transition);
    }

    public void setType(int mode) {
        rhythmRender.setCompositeMode(mode);
    }
}
