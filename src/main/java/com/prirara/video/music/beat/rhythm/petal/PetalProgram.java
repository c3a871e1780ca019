/*
 * Builds a shader pair. The vertex shader moves each particle through the matrix, scales its point
 * size by the surface width and computes a spin angle from the time since the particle started.
 * The fragment shader clips each sprite to a circle and samples a rotated atlas cell. The texture
 * comes from the given bitmap, or from a bundled drawable when the bitmap is null or recycled.
 * setScale combines theta, as last set by setRotateSpeed, with a speed factor, and draw uploads
 * the result along with the base uniforms, so useProgram must come first.
 */
package com.prirara.video.music.beat.rhythm.petal;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.utils.TextureLoader;
import com.zenrarel.libmusicbeat.R;

/**
 * Round point sprites showing one atlas cell each, spinning by elapsed time times u_Theta.
 */
public class PetalProgram extends GlProgram {
    private final int locationAttrib;
    private final int thetaLocation;
    private final int textureId;
    /**
     * Value uploaded as u_Theta; it is 0 until setScale runs.
     */
    private float spin;

    public PetalProgram(Context context, Bitmap bitmap) {
        // Point size 40 on a 1080-wide surface gives 60 pixels. Fragments farther than 0.4 from
        // the sprite's centre become transparent black. With numberPerTexture 4 and cell (2, 1),
        // the sprite's centre samples (2.5/4, 1.5/4) = (0.625, 0.375).
        super(context,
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
                        "varying float v_Angle;\n" +
                        "varying vec2 v_Location;\n" +
                        "void main()\n" +
                        "{\n" +
                        "    v_Angle = (u_Time - a_ParticleStartTime) * u_Theta;\n" +
                        "    v_Location = a_Location;\n" +
                        "    gl_Position = u_Matrix * vec4(a_Position, 1.0);\n" +
                        "    gl_PointSize = a_PointSize * surfaceW / 720.0;\n" +
                        "}",
                "precision mediump float;\n" +
                        "uniform sampler2D u_TextureUnit;\n" +
                        "uniform float numberPerTexture;\n" +
                        "varying float v_Angle;\n" +
                        "varying vec2 v_Location;\n" +
                        "void main()\n" +
                        "{\n" +
                        "    vec2 r = gl_PointCoord - vec2(0.5);\n" +
                        "    if (length(r) > 0.4) {\n" +
                        "        gl_FragColor = vec4(0.0);\n" +
                        "    } else {\n" +
                        "        vec2 rotated = vec2(cos(v_Angle) * r.x - sin(v_Angle) * r.y, sin(v_Angle) * r.x + cos(v_Angle) * r.y);\n" +
                        "        gl_FragColor = texture2D(u_TextureUnit, (rotated + vec2(0.5) + v_Location) / numberPerTexture);\n" +
                        "    }\n" +
                        "}");
        // Uploaded once here and rebound on every draw call.
        textureId = bitmap == null || bitmap.isRecycled()
                ? TextureLoader.loadResourceTexture(context, R.drawable.particle_snow)
                : TextureLoader.loadBitmapTexture(bitmap, true);
        // Looked up here because the base constructor fetches only the shared names.
        thetaLocation = GLES20.glGetUniformLocation(programId, "u_Theta");
        locationAttrib = GLES20.glGetAttribLocation(programId, "a_Location");
    }

    public int getLocationAttrib() {
        return locationAttrib;
    }

    /**
     * Spin follows the fall speed; a theta of 0 keeps the sprites still.
     */
    public void setScale(float scale) {
        // With theta 2 and scale 4, the sprites turn 8 radians per unit of u_Time.
        spin = theta != 0 ? theta * scale : 0;
    }

    public void draw(float numberPerTexture, float[] mvpMatrix, float elapsedTime) {
        super.setUniforms(mvpMatrix, elapsedTime, textureId, numberPerTexture);
        // Written after setUniforms, into the program currently in use.
        GLES20.glUniform1f(thetaLocation, spin);
    }
}
