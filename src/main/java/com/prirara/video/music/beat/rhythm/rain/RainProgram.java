/*
 * Compiles a point-sprite shader pair for the rain effect and owns its texture and uniform
 * handles. The vertex shader places each point at its attribute position with no matrix applied.
 * The fragment shader cuts a disc from the sprite and samples one cell of a texture grid, rotated
 * over time. setScale must run before apply each frame, because apply uploads the spin and scale
 * that setScale computes.
 */
package com.prirara.video.music.beat.rhythm.rain;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.utils.TextureLoader;

public class RainProgram extends GlProgram {

    private final int locationAttrib;
    private final int thetaLocation;
    private int scaleFactorLocation;

    private int textureId = -1;

    protected float scale = 1.0f;
    protected float spin = 0;

    public RainProgram(Context context, Bitmap bitmap) {

        // Point size scales with surface width over 720, so size 30 on a 1080-wide surface draws
        // 45 pixels. Fragments farther than 0.4 from the sprite centre are transparent. The rest
        // sample (rotated coord + 0.5 + cell) / numberPerTexture. For example, grid 4 with cell
        // (1, 2) maps the sprite into [0.25, 0.5] × [0.5, 0.75]. The rotation angle is elapsed
        // time times spin.
        super(context,
                "" +
                        "uniform mat4 u_Matrix;\n" +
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
                        "    gl_Position = vec4(currentPosition, 1.0);\n" +
                        "    gl_PointSize = a_PointSize * surfaceW / 720.0;\n" +
                        "}",
                "" +
                        "precision mediump float;\n" +
                        "uniform sampler2D u_TextureUnit;\n" +
                        "uniform float numberPerTexture;\n" +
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
                        "        color = texture2D(u_TextureUnit, (rotate(coord - vec2(0.5), v_ElapsedTime * v_Theta) + vec2(0.5) + v_Location) / numberPerTexture);\n" +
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

        //加载bitmap到纹理，没有可用的bitmap时使用默认图片
        if (bitmap != null && !bitmap.isRecycled()) {
            textureId = TextureLoader.loadBitmapTexture(bitmap, true);
        } else {
            textureId = TextureLoader.loadResourceTexture(context, getTextureRes());
        }

        // These lookups need the programId linked by the super constructor. GL returns -1 for a
        // name that is not active, and uploads to -1 are ignored.
        thetaLocation = GLES20.glGetUniformLocation(programId, "u_Theta");
        locationAttrib = GLES20.glGetAttribLocation(programId, "a_Location");
        scaleFactorLocation = GLES20.glGetUniformLocation(programId, "scale_factor");
    }

    /**
     * RainParticleSystem uses this to bind and disable the cell attribute.
     */
    public int getLocationAttrib() {
        return locationAttrib;
    }

    /**
     * Image used when no usable bitmap is given; a subclass may override it to supply another.
     */
    protected int getTextureRes() {
        return R.drawable.rain_1;
    }

    /**
     * A zero theta disables rotation. Otherwise spin is theta plus scale, e.g. 2 + 8 = 10
     * per time unit.
     */
    public void setScale(float scale) {
        this.scale = scale;
        spin = theta != 0 ? theta + scale : 0;
    }

    /**
     * Shared uniforms go through GlProgram.setUniforms. numberPerTexture is the grid size, which
     * RainEffect passes as cols.
     */
    public void apply(float numberPerTexture, float[] projectionMatrixArray, float currentTime) {
        super.setUniforms(projectionMatrixArray, currentTime, textureId, numberPerTexture);
        GLES20.glUniform1f(thetaLocation, spin);
        GLES20.glUniform1f(scaleFactorLocation, scale);
    }
}
