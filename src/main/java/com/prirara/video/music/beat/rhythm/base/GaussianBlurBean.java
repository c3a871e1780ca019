/*
 * Holds the settings for a Gaussian blur and passes the constant 1 and type up to BaseRenderBean.
 * GaussianBlurRenderer divides the surface size by scaleRatio, uses blurRadius as the kernel size,
 * and applies blurOffsetW only to the horizontal pass and blurOffsetH only to the vertical pass.
 */
package com.prirara.video.music.beat.rhythm.base;

public class GaussianBlurBean extends BaseRenderBean {
    private int scaleRatio;
    private int blurRadius;
    private int blurOffsetW;
    private int blurOffsetH;

    public GaussianBlurBean(String type, int scaleRatio, int blurRadius, int blurOffsetW, int blurOffsetH) {
        super(1, type);
        this.scaleRatio = scaleRatio;
        this.blurRadius = blurRadius;
        this.blurOffsetW = blurOffsetW;
        this.blurOffsetH = blurOffsetH;
    }

    public int getBlurOffsetH() {
        return blurOffsetH;
    }

    public int getBlurOffsetW() {
        return blurOffsetW;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public int getScaleRatio() {
        return scaleRatio;
    }

    @Override
    public String toString() {
        return super.toString() + "GaussianBlurBean{" +
                "scaleRatio=" + scaleRatio +
                ", blurRadius=" + blurRadius +
                ", blurOffsetW=" + blurOffsetW +
                ", blurOffsetH=" + blurOffsetH +
                '}';
    }
}
