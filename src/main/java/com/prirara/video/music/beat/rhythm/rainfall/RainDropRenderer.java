/*
 * Wraps the GL point-sprite program for rain drops. The constructor compiles the shaders, loads
 * the texture and looks up the extra uniform and attribute locations. Draw then uploads the
 * matrix, time and texture through the base class, plus the spin and scale values prepared by
 * setScale. The effect calls setScale before draw each frame, so spin follows the current speed.
 * Because the constructor issues GLES20 calls, it needs a current GL context on the calling
 * thread.
 */
package com.prirara.video.music.beat.rhythm.rainfall;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.utils.TextureLoader;

public class RainDropRenderer extends GlProgram
{
    private final int                       thetaLocation;
    /**
     * 开始的偏移量
     */
    private final int                       locationAttribute;
    private       int                       scaleFactorLocation;
    /**
     * 粒子纹理
     */
    private       int                       textureId = -1;
    protected     float                     scale     = 1.0f;
    protected     float                     spin      = 0.0f;

    public RainDropRenderer(Context context, Bitmap bitmap)
    {
        // The vertex shader places each point at a_Position without moving it. It sizes points
        // against a 720-pixel-wide surface, so size 10 at width 1440 gives 20 pixels. The fragment
        // shader leaves pixels transparent outside a circle of radius 0.4. It rotates the sprite
        // by elapsed time times u_Theta, then adds a_Location before halving, so location values 0
        // and 1 pick a half of the texture on each axis.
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
            "void main()\n" +
            "{\n" +
            "    v_Color = a_Color;\n" +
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
            "vec2 rotate(vec2, float);\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color;\n" +
            "    vec2 coord = gl_PointCoord;\n" +
            "    if (length(coord - vec2(0.5)) > 0.4)\n" +
            "        color = vec4(vec3(0.0), 0.0);\n" +
            "    else\n" +
            "        color = texture2D(u_TextureUnit, (rotate(coord - vec2(0.5), v_ElapsedTime * v_Theta) + vec2(0.5) + v_Location) / 2.0);\n" +
            "    gl_FragColor = color;\n" +
            "}\n" +
            "vec2 rotate(vec2 r, float angle)\n" +
            "{\n" +
            "    vec2 vRot = vec2(cos(angle), sin(angle));\n" +
            "    mat2 textureRot;\n" +
            "    textureRot[0] = vec2(vRot.x, -vRot.y);\n" +
            "    textureRot[1] = vec2(vRot.y, vRot.x);\n" +
            "    return textureRot * r;\n" +
            "}");
        // A missing or recycled bitmap falls back to the drawable from getTextureResource, which
        // subclasses can override.
        if (bitmap != null && !bitmap.isRecycled())
        {
            textureId = TextureLoader.loadBitmapTexture(bitmap, true);
        }
        else
        {
            textureId = TextureLoader.loadResourceTexture(context, getTextureResource());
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
        return R.drawable.rain_1;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
        // Spin is nonzero only when the inherited theta is. For example, theta 0.5 at scale 2
        // gives 2.5, so a drop 0.4 s old is turned by 1.0 radian in the fragment shader.
        if (theta != 0)
        {
            spin = theta + scale;
        }
        else
        {
            spin = 0.0F;
        }
    }

    /**
     * Expects useProgram to have been called, since the locations looked up in the constructor
     * belong to this program.
     */
    public void draw(float[] mvpMatrix, float time)
    {
        super.setUniforms(mvpMatrix, time, textureId);
        GLES20.glUniform1f(thetaLocation, spin);
        GLES20.glUniform1f(scaleFactorLocation, scale);
    }
}
