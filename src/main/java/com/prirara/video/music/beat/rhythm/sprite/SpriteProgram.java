/*
 * Builds a point-sprite shader pair that draws each particle as a round cut-out from one cell of a
 * texture atlas, rotated as the particle ages. The vertex stage keeps the stored positions,
 * transforms them by u_Matrix and sizes points by surface width over 720. The fragment stage
 * clears pixels beyond 0.4 of the centre, rotates the point coordinate about its centre, adds
 * v_Location and divides by numberPerTexture. Each frame, callers make the program current, then
 * call setScale and draw.
 */
package com.prirara.video.music.beat.rhythm.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.rhythm.particle.GlProgram;
import com.prirara.video.music.beat.utils.TextureLoader;

public class SpriteProgram extends GlProgram {

    private final int locationAttrib;
    private final int thetaLocation;
    private int scaleFactorLocation;
    private int textureId = -1;
    protected float scale = 1F;
    protected float spin = 0F;

    public SpriteProgram(Context context, Bitmap bitmap) {
        // Example lookup: with numberPerTexture 4, cell (1, 3) and no rotation, the point centre
        // (0.5, 0.5) becomes (1.5, 3.5) / 4 = (0.375, 0.875).
        super(
                context,
                "uniform mat4 u_Matrix;\nuniform float u_Time;\nuniform float u_Theta;\nuniform float surfaceW; uniform float surfaceH; \nattribute vec3 a_Position;\nattribute vec3 a_Color;\nattribute vec3 a_DirectionVector;\nattribute float a_ParticleStartTime;\nattribute float a_PointSize;\nattribute vec2 a_Location;\nuniform float scale_factor;\nvarying vec3 v_Color;\nvarying float v_ElapsedTime;\nvarying float v_Theta;\nvarying vec2 v_Location;\nvoid main()\n{\n    v_Color = a_Color;\n    v_Theta = u_Theta;\n    v_Location = a_Location;\n    v_ElapsedTime = u_Time - a_ParticleStartTime;\n    vec3 currentPosition = a_Position;\n    gl_Position = u_Matrix * vec4(currentPosition, 1.0);\n    gl_PointSize = a_PointSize * surfaceW / 720.0;\n}",
                "precision mediump float;\nuniform sampler2D u_TextureUnit;\nvarying vec3 v_Color;\nvarying float v_ElapsedTime;\nuniform float numberPerTexture;\nvarying float v_Theta;\nvarying vec2 v_Location;\nvec2 rotate(vec2, float);\nvoid main()\n{\n    vec4 color;\n    vec2 coord = gl_PointCoord;\n    if (length(coord - vec2(0.5)) > 0.4)\n        color = vec4(vec3(0.0), 0.0);\n    else\n        color = texture2D(u_TextureUnit, (rotate(coord - vec2(0.5), v_ElapsedTime * v_Theta) + vec2(0.5) + v_Location) / numberPerTexture);\n    gl_FragColor = color;\n}\nvec2 rotate(vec2 r, float angle)\n{\n    vec2 vRot = vec2(cos(angle), sin(angle));\n    mat2 textureRot;\n    textureRot[0] = vec2(vRot.x, -vRot.y);\n    textureRot[1] = vec2(vRot.y, vRot.x);\n    return textureRot * r;\n}"
        );

        // Loads the given bitmap as the texture when it exists and is not recycled, otherwise
        // loads the drawable named by getTextureResource.
        textureId = bitmap == null || bitmap.isRecycled() ? TextureLoader.loadResourceTexture(context, getTextureResource()) : TextureLoader.loadBitmapTexture(bitmap, true);
        thetaLocation = GLES20.glGetUniformLocation(programId, "u_Theta");
        locationAttrib = GLES20.glGetAttribLocation(programId, "a_Location");

        scaleFactorLocation = GLES20.glGetUniformLocation(programId, "scale_factor");
    }

    public int getLocation() {
        return locationAttrib;
    }

    /**
     * Protected fallback drawable, which subclasses can replace.
     */
    protected int getTextureResource() {
        return R.drawable.rain_1;
    }

    public void setScale(float scale) {
        this.scale = scale;
        // Rotation stays off unless theta is non-zero. For example, theta 0.5 with scale 2 gives
        // spin 2.5.
        spin = theta != 0 ? theta + scale : 0;
    }

    public void draw(float numberPerTexture, float[] mvpMatrix, float elapsedTime) {
        // numberPerTexture is handed to setUniforms with the matrix, time and texture. spin and
        // scale are then written to uniforms of the program that is current.
        super.setUniforms(mvpMatrix, elapsedTime, textureId, numberPerTexture);
        GLES20.glUniform1f(thetaLocation, spin);
        GLES20.glUniform1f(scaleFactorLocation, scale);
    }

}
