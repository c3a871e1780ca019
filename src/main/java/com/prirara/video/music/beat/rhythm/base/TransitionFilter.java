/*
 * Renders a transition whose fragment shader comes from a TransRes. Besides the frame texture, the
 * shader gets a progress uniform and, for FILTER transitions, a second texture on unit 1 decoded
 * from a file in the app cache. bindLocations looks up both extra uniforms, onPreRender loads the
 * second texture, and bindTexture binds it and sends progress on each draw. updateProgress must be
 * called with the frame timestamp for progress to change.
 */
package com.prirara.video.music.beat.rhythm.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.bean.TransRes;

import org.nordavia.lib.filter.gpu.util.TextureUtils;

public class TransitionFilter extends GlRenderer
{

    private int samplerLocation2;
    private TransRes transRes;
    private int progressLocation;
    /**
     * -1 means no transition texture is loaded. bindTexture skips unit 1 and onPreRender
     * retries the load while it holds.
     */
    private int transTextureId = -1;


    public TransitionFilter(Context context,TransRes transRes) {
        // The vertex shader is fixed; the fragment shader is whatever transRes.getFrag() names.
        super(context,R.raw.vertex,transRes.getFrag());

        this.transRes = transRes;

        setUseFramebuffer(true);
    }



    @Override
    public void bindLocations() {
        super.bindLocations();
        this.samplerLocation2 = GLES20.glGetUniformLocation(getProgram(), "uSampler2");
        this.progressLocation = GLES20.glGetUniformLocation(getProgram(), "progress");

    }


    public int process(int textureId) {
        render(textureId);
        return getTexture();
    }

    public TransRes getTransRes(){
        return transRes;
    }

    /**
     * Progress is set only when transRes reports the timestamp inside its draw time; otherwise
     * nothing changes.
     */
    public void updateProgress(long ts){
        if(this.transRes!=null && transRes.isDrawTime(ts)){
            transRes.setProgress(ts);

        }

    }




    @Override
    public void bindTexture(int textureId) {
        super.bindTexture(textureId);
        // Unit 1 is bound only once a transition texture has loaded; until then the shader's
        // second sampler is left unset.
        if(transTextureId!=-1){
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, transTextureId);
            GLES20.glUniform1i(this.samplerLocation2, 1);
        }

        if(transRes!=null && transRes.isOnDraw()){
            GLES20.glUniform1f(this.progressLocation, transRes.getProgress());
            LogUtils.d(("TransProgress:" + this.transRes.getProgress()));
        }else{
            GLES20.glUniform1f(this.progressLocation, 0f);
        }

    }


    @Override
    public void onPreRender() {
        super.onPreRender();
        try {
            // Decoding runs only for FILTER transitions and only while no texture id is held, so a
            // missing cache file, where decodeFile returns null, is retried on every render;
            // exceptions are printed and retried the same way.
            if(transRes.getTransType() == TransRes.TransType.FILTER && transTextureId == -1){
                String cachePath =  Utils.getApp().getCacheDir() + "/"+transRes.getTransBitmapKey();

                BitmapFactory.Options bfo= new BitmapFactory.Options();
                // inScaled=false keeps the file's pixel size instead of scaling it for screen
                // density.
                bfo.inScaled=false;
                Bitmap bitmap = BitmapFactory.decodeFile(cachePath, bfo);
                if(bitmap!=null && !bitmap.isRecycled()){
                    Bitmap temp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    transTextureId = TextureUtils.loadTexture(temp,transTextureId);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
