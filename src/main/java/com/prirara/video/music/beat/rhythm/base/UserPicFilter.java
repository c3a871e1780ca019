package com.prirara.video.music.beat.rhythm.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenrarel.libmusicbeat.R;

public class UserPicFilter
        extends GlRenderer
{
    private long startTime = -1L;
    private int animMode = 2; // modes 0 and 1 disable the scale animation

    private int matrixLocation;
    private int isColorLocation;
    private int scaleLocation;
    private int picTextureId;
    private Bitmap picBitmap;
    private final float[] viewMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    public UserPicFilter(Context context)
    {
        super(context,R.raw.matrix_vertex,R.raw.user_pic_frag2);
        // The eye sits at z = 1 looking at the origin with y up. onPreRender combines this
        // with projectionMatrix.
        Matrix.setLookAtM(viewMatrix, 0,
                0.0F, 0.0F, 1F,
                0.0F, 0.0F, 0F,
                0.0F, 1.0F, 0.0F);
        this.picTextureId = -1;
    }


    /**
     * Gives a scale offset that starts at 0.03 when setAnimate(true) is called and falls 0.15 per
     * second to 0 after 200 ms. For example, at 100 ms it is 0.03 - 0.015 = 0.015. Modes 0 and 1
     * always give 0. With startTime still -1, the elapsed time is huge, so the result is 0.
     */
    private float computeProgress(){
        float progress = 0.0f;
        if(animMode == 0 || animMode == 1){
            progress = 0f;
        }else {
            progress = 0.15f * (System.currentTimeMillis() - startTime)/1000;
            progress = 0.03f-progress;
            if(progress<0){
                progress = 0f;
            }
            if(progress>0.03f){
                progress = 0.03f;
            }
        }
        return progress;
    }

    @Override
    public void bindLocations()
    {
        super.bindLocations();
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "uMatrix");
        isColorLocation = GLES20.glGetUniformLocation(getProgram(), "isColor");
        scaleLocation = GLES20.glGetUniformLocation(getProgram(), "uScale");
    }


    @Override
    public void onPrepareDraw()
    {
        super.onPrepareDraw();
        float progress = computeProgress();
        if(this.animMode == 0 || this.animMode == 2){
            GLES20.glUniform1f(isColorLocation, 1f);
        }else if(this.animMode == 1 || this.animMode == 3){
            GLES20.glUniform1f(isColorLocation, 0f);
        }else{
            // Modes other than 0 to 3 turn color on only while the scale animation is still
            // running.
            GLES20.glUniform1f(isColorLocation, (progress>0.0f)?1f:0f);
        }
        // Scale stays in 0.97..1.
        float scale = 1f-progress;

        GLES20.glUniform1f(scaleLocation, scale);

        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);
    }


    @Override
    public void clearFrame() {
        // Does nothing, so no clearing happens through this hook before drawing.
        return;
    }

    public void redraw(){
        // picTextureId is passed as the texture to draw. It is -1 until setPicture runs.
        render(this.picTextureId);
    }

    /**
     * picTextureId is stored even when the bitmap is null or recycled; in that case the projection is
     * left as it was. Otherwise the ortho range is widened along the axis that must be
     * letterboxed, to keep the bitmap's aspect. For example, a 1080×1920 view with a 1000×1000
     * bitmap gives scales 1.08 and 1.92, so y spans ±1.78.
     */
    public void setPicture(int textureId, Bitmap bitmap)
    {

        this.picTextureId = textureId;
        if ((bitmap != null) && (!bitmap.isRecycled()))
        {
            this.picBitmap = bitmap;
            int w = getWidth();
            int h = getHeight();
            float widthScale = 1.0f*w/bitmap.getWidth();
            float heightScale = 1.0f*h/bitmap.getHeight();
            float ratio;
            if(widthScale > heightScale){
                ratio = widthScale/heightScale;
                Matrix.orthoM(projectionMatrix, 0, -ratio, ratio, -1, 1, -1, 1);
            }else{
                ratio = heightScale/widthScale;
                Matrix.orthoM(projectionMatrix, 0, -1, 1, -ratio, ratio,-1, 1);
            }
        }

    }




    @Override
    public void createTexCoords() {
        setTexCoordBuffer(GlesUtils.createFlippedTexCoords());
    }

    /**
     * Passing false leaves startTime unchanged.
     */
    public void setAnimate(boolean animate)
    {
        if (animate)
        {
            this.startTime = System.currentTimeMillis();
        }
    }

    public void setMode(int mode)
    {
        this.animMode = mode;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        // Recomputes the projection for the new size using the last accepted bitmap.
        setPicture(this.picTextureId,this.picBitmap);
    }

    @Override
    public void onPreRender() {
        super.onPreRender();
        // The MVP is only rebuilt here, so a new projection from setPicture takes effect once
        // these tasks run.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

}
