/*
 * Blurs a texture in separate horizontal and vertical passes, copies the result through a plain
 * final pass, and then blends a picture compositor over that final framebuffer. Every stage draws
 * into its own framebuffer. The two blur passes work at the surface size divided by the bean's
 * scale ratio. initialize, onSurfaceChanged and setSized are passed on to all four stages, and
 * getTexture and getFramebuffer report the final pass. render() blurs the bitmap given to
 * setBitmap, while render(int) blurs any texture.
 */
package com.prirara.video.music.beat.rhythm.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zenrarel.libmusicbeat.R;

import java.nio.FloatBuffer;

public class GaussianBlurRenderer extends GlRenderer {
    private final BlurPass horizontalPass, verticalPass;
    private final UserPicFilter compositor;
    private final GlRenderer finalPass;
    /**
     * hashCode of the last uploaded bitmap; setBitmap skips the upload when it matches.
     */
    private int lastHash;
    /**
     * Stays -1 until setBitmap has loaded a bitmap.
     */
    private int textureId = -1;

    public GaussianBlurRenderer(Context context) {
        super(context);
        horizontalPass = new BlurPass(context);
        verticalPass = new BlurPass(context);
        compositor = new UserPicFilter(context);
        finalPass = new GlRenderer(context);
        horizontalPass.setUseFramebuffer(true);
        verticalPass.setUseFramebuffer(true);
        finalPass.setUseFramebuffer(true);
    }

    @Override
    public void setSized(boolean sized) {
        horizontalPass.setSized(sized);
        verticalPass.setSized(sized);
        compositor.setSized(sized);
        finalPass.setSized(sized);
    }

    @Override
    public void setBean(BaseRenderBean bean) {
        super.setBean(bean);
        // Other bean types are only stored by the base class and leave the blur settings as they
        // were.
        if (!(bean instanceof GaussianBlurBean)) {
            return;
        }
        GaussianBlurBean gaussianBlurBean = (GaussianBlurBean) bean;
        horizontalPass.setScale(gaussianBlurBean.getScaleRatio());
        verticalPass.setScale(gaussianBlurBean.getScaleRatio());
        horizontalPass.setBlurRadius(gaussianBlurBean.getBlurRadius());
        verticalPass.setBlurRadius(gaussianBlurBean.getBlurRadius());
        // Giving the horizontal pass (W, 0) and the vertical pass (0, H) makes each pass sample
        // along one axis only.
        horizontalPass.setBlurOffset(gaussianBlurBean.getBlurOffsetW(), 0.0f);
        verticalPass.setBlurOffset(0.0f, gaussianBlurBean.getBlurOffsetH());
    }

    public int render() {
        render(textureId);
        return getTexture();
    }

    public void setBackgroundColor(int color) {
        float[] floats = GlesUtils.colorToFloats(color);
        // A color value of 0 sends type 0 to both passes, and any other value sends type 1. The
        // uniforms are set on the next render through runOnDraw.
        horizontalPass.setColorAndType(floats, color == 0 ? 0 : 1);
        verticalPass.setColorAndType(floats, color != 0 ? 1 : 0);
    }

    /**
     * Unlike BitmapRenderer, this does not recycle the bitmap, because the compositor also
     * receives it.
     */
    public void setBitmap(Bitmap bitmap) {
        if (lastHash == bitmap.hashCode()) {
            return;
        }
        lastHash = bitmap.hashCode();
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = GlesUtils.loadTexture(bitmap);
        compositor.setPicture(textureId, bitmap);
    }

    public void setCompositeFlag(boolean animate) {
        compositor.setAnimate(animate);
    }

    public void setCompositeMode(int mode) {
        compositor.setMode(mode);
    }

    @Override
    public int getFramebuffer() {
        // The final pass's framebuffer and texture hold the finished image.
        return finalPass.getFramebuffer();
    }

    @Override
    public int getTexture() {
        return finalPass.getTexture();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Each BlurPass divides these sizes by its scale, so the blur stages can run smaller than
        // the compositor and the final pass.
        horizontalPass.onSurfaceChanged(width, height);
        verticalPass.onSurfaceChanged(width, height);
        compositor.onSurfaceChanged(width, height);
        finalPass.onSurfaceChanged(width, height);
    }

    @Override
    public void initialize() {
        horizontalPass.initialize();
        verticalPass.initialize();
        compositor.initialize();
        finalPass.initialize();
    }


    @Override
    public void render(int texture) {
        // horizontal blur, vertical blur, then copy into the output framebuffer
        horizontalPass.render(texture);
        verticalPass.render(horizontalPass.getTexture());
        finalPass.render(verticalPass.getTexture());
        // This override skips the base render sequence, so the compositor overlay has to be
        // started here.
        onPostRender();
    }

    /**
     * Blends using ONE and ONE_MINUS_SRC_ALPHA, which places the compositor's premultiplied-alpha
     * output over the finished blur. Afterwards it unbinds the framebuffer and turns blending off,
     * so the next renderer starts from the default state.
     */
    @Override
    public void onPostRender() {
        super.onPostRender();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendColor(0f, 0f, 0f, 1f);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, getFramebuffer());
        compositor.redraw();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * A single one-axis blur stage: its offset picks the axis, and scale shrinks its framebuffer.
     */
    private static class BlurPass extends GlRenderer {
        private int blurRadius;
        private int radiusLocation;
        private int offsetLocation;
        private int sumWeightLocation;
        private int colorLocation;
        private int typeLocation;
        private int scale;
        private float sumWeight;
        private float blurOffsetW;
        private float blurOffsetH;

        public BlurPass(Context context) {
            super(context, R.raw.vertex, R.raw.gaussian_blur_frag);
            init();
        }

        // sum of the Gaussian weights, the centre tap counted once and every other tap on both sides
        private void computeWeights() {
            float weightSum = 0f;
            // A radius below 1 sets a weight sum of 0 and computes no taps.
            if (blurRadius < 1) {
                setSumWeight(0.0f);
                return;
            }
            // sigma is a third of the radius. With radius 3 and sigma 1, the weights are 0.3989,
            // 0.2420 and 0.0540, and the sum is 0.3989 + 2 × 0.2420 + 2 × 0.0540 = 0.9909.
            float sigma = blurRadius / 3.0f;
            for (int i = 0; i < blurRadius; i++) {
                float weight = (float) ((1.0d / Math.sqrt(Math.PI * 2d * sigma * sigma)) * Math.exp(-(i * i) / (2.0f * sigma * sigma)));
                weightSum += weight;
                if (i != 0) {
                    weightSum += weight;
                }
            }
            setSumWeight(weightSum);
        }

        private void init() {
            // Defaults: full size, no blur and no offset, until setBean changes them.
            setScale(1);
            setBlurRadius(0);
            setBlurOffset(0.0f, 0.0f);
        }

        @Override
        public void bindLocations() {
            super.bindLocations();
            radiusLocation = GLES20.glGetUniformLocation(getProgram(), "uBlurRadius");
            offsetLocation = GLES20.glGetUniformLocation(getProgram(), "uBlurOffset");
            sumWeightLocation = GLES20.glGetUniformLocation(getProgram(), "uSumWeight");
            typeLocation = GLES20.glGetUniformLocation(getProgram(), "type");
            colorLocation = GLES20.glGetUniformLocation(getProgram(), "color");
        }

        @Override
        public void onPrepareDraw() {
            super.onPrepareDraw();
            // Runs every draw after the program is in use, so a new radius takes effect on the
            // next frame.
            computeWeights();
            GLES20.glUniform1i(radiusLocation, blurRadius);
            // Pixel offsets become texture-coordinate steps by dividing by this pass's size; 2 px
            // at a width of 540 gives 0.0037.
            GLES20.glUniform2f(offsetLocation, blurOffsetW / getWidth(), blurOffsetH / getHeight());
            GLES20.glUniform1f(sumWeightLocation, sumWeight);
        }

        public void setBlurOffset(float offsetW, float offsetH) {
            blurOffsetW = offsetW;
            blurOffsetH = offsetH;
        }

        public void setBlurRadius(int radius) {
            blurRadius = radius;
        }

        public void setColorAndType(float[] color, int type) {
            // The uniform calls are queued and run at the start of the next render, on the
            // rendering thread.
            runOnDraw(() -> {
                GLES20.glUniform4fv(colorLocation, 1, FloatBuffer.wrap(color));
                GLES20.glUniform1i(typeLocation, type);
            });
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public void setSumWeight(float sumWeight) {
            this.sumWeight = sumWeight;
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            // With scale 4, a 1080×1920 surface gives this pass a 270×480 framebuffer.
            super.onSurfaceChanged(width / scale, height / scale);
        }
    }
}
