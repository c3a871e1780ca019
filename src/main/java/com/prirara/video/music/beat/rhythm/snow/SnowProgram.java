/*
 * Compiles the snow point-sprite shaders, loads the particle texture and looks up the u_Theta,
 * a_Location and scale_factor locations. The vertex shader places each point with u_Matrix and
 * scales its size by surface width over 720, so a 32-pixel point on a 1440-wide surface is drawn
 * at 64. The fragment shader makes each point transparent beyond radius 0.4 from its centre.
 * Inside that disc it rotates the sample coordinate by elapsed time times u_Theta, adds the
 * particle's atlas cell and divides by numberPerTexture; for cell (1,2) with 4 this samples u from
 * 0.25 to 0.5. setSpeed must run before draw in each frame for a new spin to reach the GPU.
 */
package com.prirara.video.music.beat.rhythm.snow;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.utils.TextureLoader;

public class SnowProgram extends GlProgram {

    /**
     * Stays -1 until the constructor loads a texture.
     */
    private int textureId = -1;
    /**
     * The starting value is replaced on the first setSpeed call.
     */
    protected float spin = 1.5f;
    private final int thetaLocation;
    /**
     * Sent unchanged as scale_factor in draw.
     */
    protected float speed = 1f;
    private int scaleFactorLocation;
    private final int locationAttribute;

    public int getLocationAttribute() {
        return locationAttribute;
    }

    protected int getParticleDrawable() {
        return R.drawable.particle_snow;
    }

    public SnowProgram(Context context, Bitmap bitmap) {
        super(context,
                "uniform mat4 u_Matrix;\nuniform float u_Time;\nuniform float u_Theta;\nuniform float surfaceW; uniform float surfaceH; \nattribute vec3 a_Position;\nattribute vec3 a_Color;\nattribute vec3 a_DirectionVector;\nattribute float a_ParticleStartTime;\nattribute float a_PointSize;\nattribute vec2 a_Location;\nuniform float scale_factor;\nvarying vec3 v_Color;\nvarying float v_ElapsedTime;\nvarying float v_Theta;\nvarying vec2 v_Location;\nvoid main()\n{\n    v_Color = a_Color;\n    v_Theta = u_Theta;\n    v_Location = a_Location;\n    v_ElapsedTime = u_Time - a_ParticleStartTime;\n    vec3 currentPosition = a_Position;\n    gl_Position = u_Matrix * vec4(currentPosition, 1.0);\n    gl_PointSize = a_PointSize * surfaceW / 720.0;\n}",
                "precision mediump float;\nuniform sampler2D u_TextureUnit;\nvarying vec3 v_Color;\nvarying float v_ElapsedTime;\nvarying float v_Theta;\nuniform float numberPerTexture;\nvarying vec2 v_Location;\nvec2 rotate(vec2, float);\nvoid main()\n{\n    vec4 color;\n    vec2 coord = gl_PointCoord;\n    if (length(coord - vec2(0.5)) > 0.4)\n        color = vec4(vec3(0.0), 0.0);\n    else\n        color = texture2D(u_TextureUnit, (rotate(coord - vec2(0.5), v_ElapsedTime * v_Theta) + vec2(0.5) + v_Location) / numberPerTexture);\n    gl_FragColor = color;\n}\nvec2 rotate(vec2 r, float angle)\n{\n    vec2 vRot = vec2(cos(angle), sin(angle));\n    mat2 textureRot;\n    textureRot[0] = vec2(vRot.x, -vRot.y);\n    textureRot[1] = vec2(vRot.y, vRot.x);\n    return textureRot * r;\n}");
        // Falls back to the bundled snow drawable when the bitmap is null or recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            textureId = TextureLoader.loadBitmapTexture(bitmap, true);
        } else {
            textureId = TextureLoader.loadResourceTexture(context, getParticleDrawable());
        }
        // programId is set by the superclass constructor, which compiles the two shader sources
        // passed to it.
        thetaLocation = GLES20.glGetUniformLocation(programId, "u_Theta");
        locationAttribute = GLES20.glGetAttribLocation(programId, "a_Location");
        scaleFactorLocation = GLES20.glGetUniformLocation(programId, "scale_factor");
    }

    /**
     * spin is sent as u_Theta, the rotation rate. It stays 0 while theta is 0, otherwise
     * theta + speed, so theta 2 and speed 1.5 give 3.5.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (theta == 0.0f) {
            spin = 0;
        } else {
            spin = theta + speed;
        }
    }

    /**
     * The uniforms apply to the program in use, so useProgram() must come before this call.
     */
    public void draw(float numberPerTexture, float[] mvpMatrix, float elapsedTime) {
        // The base setUniforms sends the matrix, time, texture and atlas divisor; the two
        // snow-specific values follow.
        super.setUniforms(mvpMatrix, elapsedTime, textureId,numberPerTexture);
        GLES20.glUniform1f(thetaLocation, spin);
        GLES20.glUniform1f(scaleFactorLocation, speed);
    }
}
