package com.prirara.video.music.beat.rhythm.base;

/**
 * Settings handed to a renderer through setBean: a kind number and a label.
 */
public class BaseRenderBean {
    private final int kind;
    private final String type;

    public BaseRenderBean(int kind, String type) {
        this.kind = kind;
        this.type = type;
    }

    @Override
    public String toString() {
        return "BaseRenderBean{kind=" + kind + ", type='" + type + "'}";
    }
}
