/*
 * Compiles the GL program that draws each rain drop as a round point of its own colour. The vertex
 * shader places a_Position directly in clip space without applying u_Matrix, and it scales the
 * point size with the surface width. The fragment shader keeps only pixels within half a point of
 * the centre and gives them v_Color at alpha 0.8. After compiling, the constructor loads a texture
 * and looks up the extra locations that setTimeScale, draw and RainParticles rely on.
 */
package com.prirara.video.music.beat.rhythm.particle.rain;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.utils.TextureLoader;

public class RainRenderer extends GlProgram {
    protected float spin = 0.0f;
    protected float timeScale = 1.0f;

    private final int thetaLocation;

    private int scaleFactorLocation;
    private int textureId = -1;
    private final int locationAttrib;
    public RainRenderer(Context context, Bitmap bitmap) {
        // For the point size, a_PointSize 20 on a 1080-wide surface gives 20 × 1080 / 720 = 30
        // pixels, so drops keep the same share of the width on any surface. In the fragment shader
        // r is the squared distance from the point centre, so r > 0.25 means farther than 0.5, and
        // those pixels are fully transparent.
        super(
                context,
                    /* vertex shader source code:*/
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
                    /* fragment shader source code:*/
                "precision mediump float;\n" +
                        "uniform sampler2D u_TextureUnit;\n" +
                        "varying vec3 v_Color;\n" +
                        "varying float v_ElapsedTime;\n" +
                        "varying float v_Theta;\n" +
                        "varying vec2 v_Location;\n" +
                        "vec2 rotate(vec2, float);\n" +
                        "void main()\n" +
                        "{\n" +
                        "    float r = (gl_PointCoord.x - 0.5) * (gl_PointCoord.x - 0.5) +(gl_PointCoord.y - 0.5) * (gl_PointCoord.y - 0.5);\n"+
                        "    if(r>0.25){\n"+
                        "        gl_FragColor = vec4(0.0);\n"+
                        "    }else{\n"+
                        "        gl_FragColor = vec4(v_Color.rgb,0.8);\n"+
                        "    }\n"+
                        "}\n" +
                        "vec2 rotate(vec2 r, float angle)\n" +
                        "{\n" +
                        "    vec2 vRot = vec2(cos(angle), sin(angle));\n" +
                        "    mat2 textureRot;\n" +
                        "    textureRot[0] = vec2(vRot.x, -vRot.y);\n" +
                        "    textureRot[1] = vec2(vRot.y, vRot.x);\n" +
                        "    return textureRot * r;\n" +
                        "}");
        // A missing or recycled bitmap falls back to the drawable returned by getTextureResId.
        if (bitmap == null || bitmap.isRecycled()) {
            this.textureId = TextureLoader.loadResourceTexture(context, getTextureResId());
        } else {
            this.textureId = TextureLoader.loadBitmapTexture(bitmap, true);
        }

        // These lookups run after super so that programId refers to the compiled program. A name
        // the linker drops yields -1, and GL ignores glUniform1f on -1 without error.
        this.thetaLocation = GLES20.glGetUniformLocation(this.programId, "u_Theta");
        this.locationAttrib = GLES20.glGetAttribLocation(this.programId, "a_Location");
        this.scaleFactorLocation = GLES20.glGetUniformLocation(this.programId, "scale_factor");
    }

    public int getLocationAttrib(){
        return this.locationAttrib;
    }

    /**
     * Subclasses can override this to change the fallback drawable.
     */
    protected int getTextureResId(){
        return R.drawable.rain_1;
    }

    /**
     * The value sent as u_Theta is stored in spin. It is theta + timeScale, or 0 when theta is
     * 0. For example, theta 2 and timeScale 8 give 10.
     */
    public void setTimeScale(float timeScale){
        this.timeScale = timeScale;
        this.spin = this.theta != 0.0f ? this.theta + timeScale : 0.0f;
    }

    public void draw(float[] projMatrix,float time) {
        // Uniform writes go to the program in use, so useProgram must come first, as RainEffect
        // does before setTimeScale and draw.
        super.setUniforms(projMatrix,time,textureId);
        GLES20.glUniform1f(this.thetaLocation, this.spin);
        // u_Theta receives spin from the last setTimeScale call, so setTimeScale must precede draw
        // for both uniforms to match the frame.
        GLES20.glUniform1f(this.scaleFactorLocation, this.timeScale);
    }

}
