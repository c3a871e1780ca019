/*
 * Compiles the GL program that draws each spark as a round, spinning, textured point. The vertex
 * shader transforms a_Position by u_Matrix and scales the point size with the surface width. The
 * fragment shader clears pixels farther than 0.4 from the point centre and samples one cell of a
 * texture atlas, chosen by v_Location and sized by numberPerTexture. The sampled offset is rotated
 * by elapsed time times v_Theta, and the constructor looks up the locations that setTimeScale,
 * draw and SparkParticles use.
 */
package com.prirara.video.music.beat.rhythm.particle.spark;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.utils.TextureLoader;

public class SparkRenderer extends GlProgram {
    /**
     * spin starts at 1.5 and is sent as u_Theta until setTimeScale first replaces it.
     */
    protected float spin = 1.5f;
    protected float timeScale = 1.0f;
    private final int thetaLocation;

    private int scaleFactorLocation;
    private int textureId = -1;
    private final int locationAttrib;

    public SparkRenderer(Context context, Bitmap bitmap) {
        // As an atlas lookup example, take numberPerTexture 2, v_Location (1, 0) and the point
        // centre: (0.5 + 1, 0.5 + 0) / 2 gives (0.75, 0.25), the cell one step along x. rotate
        // multiplies by a 2 by 2 matrix built from the cosine and sine of the angle. This turns
        // the offset from the centre before the cell shift is added.
        super(
                context,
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
                        "    gl_Position = u_Matrix * vec4(currentPosition, 1.0);\n" +
                        "    gl_PointSize = a_PointSize * surfaceW / 720.0;\n" +
                        "}",
                "precision mediump float;\n" +
                        "uniform sampler2D u_TextureUnit;\n" +
                        "varying vec3 v_Color;\n" +
                        "varying float v_ElapsedTime;\n" +
                        "uniform float numberPerTexture;\n" +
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
        // A null or recycled bitmap falls back to the drawable from getTextureResId.
        if (bitmap == null || bitmap.isRecycled()) {
            this.textureId = TextureLoader.loadResourceTexture(context, getTextureResId());
        } else {
            textureId = TextureLoader.loadBitmapTexture(bitmap, true);
        }
        // These lookups run after super so that programId is set. A name missing from the linked
        // program gives -1, which GL ignores in glUniform calls.
        this.thetaLocation = GLES20.glGetUniformLocation(this.programId, "u_Theta");
        this.locationAttrib = GLES20.glGetAttribLocation(this.programId, "a_Location");
        scaleFactorLocation = GLES20.glGetUniformLocation(this.programId, "scale_factor");
    }

    public int getLocationAttrib() {
        return this.locationAttrib;
    }

    /**
     * Subclasses can override this to supply another fallback drawable.
     */
    protected int getTextureResId() {
        return R.drawable.p_start;
    }

    /**
     * The value sent as u_Theta is stored in spin. It is theta + timeScale, or 0 when theta
     * is 0, which stops rotation. For example, 1 and 2 give 3 rad per second of
     * elapsed time.
     */
    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
        this.spin = this.theta != 0.0f ? this.theta + timeScale : 0.0f;
    }

    public void draw(float count, float[] projMatrix,float time) {
        // count goes to the base setUniforms together with the matrix, time and texture, and
        // SparkEffect passes its cols here. As with any glUniform call, useProgram must run first,
        // which SparkEffect does.
        super.setUniforms(projMatrix,time,textureId,count);
        GLES20.glUniform1f(thetaLocation, spin);
        // scale_factor gets the time scale from the latest setTimeScale call, so calling draw
        // before setTimeScale would send the previous frame's values.
        GLES20.glUniform1f(scaleFactorLocation, timeScale);
    }

}
