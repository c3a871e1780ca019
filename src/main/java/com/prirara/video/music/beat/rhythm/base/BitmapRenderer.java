/*
 * Draws an input texture through the bitmap_frag shader into this renderer's own framebuffer, and
 * adds a second texture built from a Bitmap on texture unit 1 as uSampler2. Before each render,
 * onPreRender pulls a Bitmap from the provider and uploads it, replacing the previous texture.
 * bindTexture then binds the input texture to unit 0 and the bitmap texture to unit 1.
 * renderToTexture returns the framebuffer's texture.
 */
package com.prirara.video.music.beat.rhythm.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zenrarel.libmusicbeat.R;

public class BitmapRenderer extends GlRenderer {
    /**
     * textureId stays -1 until the first bitmap has been uploaded; samplerLocation2 is looked up
     * again on every render.
     */
    private int textureId = -1, samplerLocation2;

    public BitmapRenderer(Context context) {
        super(context, R.raw.vertex, R.raw.bitmap_frag);
        // Drawing into a framebuffer is what gives renderToTexture an offscreen texture to return.
        setUseFramebuffer(true);
    }

    @Override
    public void bindLocations() {
        super.bindLocations();
        // Found after the base locations, on the program that render has just made current.
        samplerLocation2 = GLES20.glGetUniformLocation(getProgram(), "uSampler2");
    }

    public int renderToTexture(int texture) {
        render(texture);
        return getTexture();
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The old texture is deleted before the new one is loaded, so only one bitmap texture is
        // held at a time.
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = GlesUtils.loadTexture(bitmap);
        // The bitmap is recycled once it has been uploaded, so callers and providers must not draw
        // with it again.
        bitmap.recycle();
    }

    private BitmapProvider bitmapProvider;

    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        this.bitmapProvider = bitmapProvider;
    }

    @Override
    public void bindTexture(int texture) {
        super.bindTexture(texture);
        // Unit 1 is bound unless textureId is -1, as it is until the first bitmap.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(samplerLocation2, 1);
        }
    }

    @Override
    public void onPreRender() {
        super.onPreRender();
        // An exception from the provider or the upload is printed, and the frame goes on with the
        // last uploaded texture.
        try {
            if (bitmapProvider != null) {
                Bitmap bitmap = bitmapProvider.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    setBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the rendering thread at the start of every render; returning null keeps the
     * current texture.
     */
    public interface BitmapProvider {
        Bitmap getBitmap();
    }
}
