/*
 * Wraps the GL point-sprite program for rain stripes, passing a_DirectionVector to the fragment
 * shader as a clipping rect. The constructor compiles the shaders, loads the texture and looks up
 * locations, so it needs a current GL context. setScale prepares spin and scale. draw, called
 * after useProgram, uploads them with the base-class uniforms.
 */
package com.prirara.video.music.beat.rhythm.rainstripe;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.utils.TextureLoader;

public class RainStripeRenderer extends GlProgram
{
    /**
     * 开始的偏移量
     */
    private final int                       locationAttribute;
    /**
     * 粒子纹理
     */
    private       int                       textureId = -1;
    private final int                       thetaLocation;
    private       int                       scaleFactorLocation;
    protected     float                     spin      = 0.0f;
    protected     float                     scale     = 1.0f;

    public RainStripeRenderer(Context context, Bitmap bitmap)
    {
        // The vertex shader places points at a_Position, sized against a 720-pixel-wide surface.
        // The fragment shader builds a rect from area: left x, top 0, right x + y, bottom z. It
        // draws only inside that rect, inset by 0.02 on each side, stretching the inner area over
        // the texture quarter chosen by v_Location with y flipped. Example: left 0.35, width 0.3
        // and bottom 0.3 draw x in (0.37, 0.63) and y in (0.02, 0.28). A width of 0.04 or less
        // draws nothing.
        super(context, "uniform mat4 u_Matrix;\n" +
            "uniform float u_Time;\n" +
            "uniform float u_Theta;\n" +
            "uniform float surfaceW; uniform float surfaceH; \n" +
            "attribute vec3 a_Position;\n" +
            "attribute vec3 a_Color;\n" +
            "attribute vec3 a_DirectionVector;\n" +
            "attribute float a_ParticleStartTime;\n" +
            "attribute float a_PointSize;\n" +
            "attribute vec2 a_Location;\n" +
            "uniform float scale_factor;\n" +
            "varying vec3 v_Color;\n" +
            "varying float v_ElapsedTime;\n" +
            "varying float v_Theta;\n" +
            "varying vec2 v_Location;\n" +
            "varying vec3 area;\n" +
            "void main()\n" +
            "{\n" +
            "    v_Color = a_Color;\n" +
            "    area = a_DirectionVector;\n" +
            "    v_Theta = u_Theta;\n" +
            "    v_Location = a_Location;\n" +
            "    v_ElapsedTime = u_Time - a_ParticleStartTime;\n" +
            "    vec3 currentPosition = a_Position;\n" +
            "    gl_Position = u_Matrix * vec4(currentPosition, 1.0);\n" +
            "    gl_PointSize = a_PointSize * surfaceW / 720.0;\n" +
            "}", "precision mediump float;\n" +
            "uniform sampler2D u_TextureUnit;\n" +
            "varying vec3 v_Color;\n" +
            "varying float v_ElapsedTime;\n" +
            "varying float v_Theta;\n" +
            "varying vec2 v_Location;\n" +
            "varying vec3 area;\n" +
            "vec2 rotate(vec2, float);\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 rect = vec4(area.x,0.0,area.x + area.y,area.z);\n" +
            "    if(gl_PointCoord.x>(rect.r+0.02)&&gl_PointCoord.x<(rect.b - 0.02)&&gl_PointCoord.y>(rect.g+0.02)&&gl_PointCoord.y<(rect.a-0.02)){\n" +
            "        float x1 = (gl_PointCoord.x - rect.r) / (rect.b - rect.r);\n" +
            "        float y1 = (gl_PointCoord.y - rect.g) / (rect.a - rect.g);\n" +
            "        gl_FragColor = texture2D(u_TextureUnit, vec2(x1, 1.0 - y1) / 2.0 + v_Location / 2.0);\n" +
            "    }else{\n" +
            "        gl_FragColor = vec4(vec3(0.0), 0.0);\n" +
            "    }\n" +
            "}\n" +
            "vec2 rotate(vec2 r, float angle)\n" +
            "{\n" +
            "    vec2 vRot = vec2(cos(angle), sin(angle));\n" +
            "    mat2 textureRot;\n" +
            "    textureRot[0] = vec2(vRot.x, -vRot.y);\n" +
            "    textureRot[1] = vec2(vRot.y, vRot.x);\n" +
            "    return textureRot * r;\n" +
            "}");

        // A missing or recycled bitmap falls back to the drawable from getTextureResource.
        if (bitmap != null && !bitmap.isRecycled())
        {
            textureId = TextureLoader.loadBitmapTexture(bitmap, true);
        }
        else
        {
            textureId = TextureLoader.loadResourceTexture(context,
                getTextureResource());
        }

        thetaLocation = GLES20.glGetUniformLocation(programId, "u_Theta");
        locationAttribute = GLES20.glGetAttribLocation(programId, "a_Location");
        scaleFactorLocation = GLES20.glGetUniformLocation(programId, "scale_factor");
    }

    public int getLocationAttribute()
    {
        return locationAttribute;
    }

    /**
     * 纹理
     *
     * @return resource_id
     */
    protected int getTextureResource()
    {
        return R.drawable.rain_2;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
        // Spin stays 0 unless the inherited theta is set. Example: theta 1 at scale 1.5 gives 2.5.
        if (theta != 0)
        {
            spin = theta + scale;
        }
        else
        {
            spin = 0f;
        }
    }

    /**
     * Relies on useProgram having run, since these locations belong to this program.
     */
    public void draw(float[] mvpMatrix, float time)
    {
        super.setUniforms(mvpMatrix, time, textureId);

        GLES20.glUniform1f(thetaLocation, spin);
        GLES20.glUniform1f(scaleFactorLocation, scale);
    }
}
