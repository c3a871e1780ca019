/*
 * Renders an input texture through GlRenderer into its own framebuffer, resetting default texture
 * coordinates in onPreRender, and returns the texture getTexture reports.
 */
package com.prirara.video.music.beat.rhythm.base;

import android.content.Context;

public class TextureFilter
        extends GlRenderer
{
    public TextureFilter(Context context)
    {
        super(context);
        setUseFramebuffer(true);
    }

    public int process(int textureId)
    {
        render(textureId);
        return getTexture();
    }



    @Override
    public void onPreRender() {
        super.onPreRender();
        setTexCoordBuffer(GlesUtils.createDefaultTexCoords());
    }
}
