package com.prirara.video.music.beat.rhythm.particle;

import android.content.Context;
import android.opengl.GLES20;

import com.prirara.video.music.beat.rhythm.base.GlesUtils;

/**
 * A linked point-sprite program with the uniforms and attributes every particle shader declares:
 * u_Matrix, u_Time, u_TextureUnit, numberPerTexture, surfaceW and surfaceH; a_Position,
 * a_Color, a_DirectionVector, a_ParticleStartTime and a_PointSize. The uniform setters write to the
 * program in use, so useProgram comes first.
 */
public class GlProgram {
    protected final int programId;
    /**
     * Rotation speed of the sprites, set by setRotateSpeed. Subclasses turn it into u_Theta.
     */
    protected float theta;

    private final int uMatrixLocation;
    private final int uTimeLocation;
    private final int uTextureUnitLocation;
    private final int numberPerTextureLocation;
    private final int surfaceWLocation;
    private final int surfaceHLocation;

    final int aPositionLocation;
    final int aColorLocation;
    final int aDirectionVectorLocation;
    final int aParticleStartTimeLocation;
    final int aPointSizeLocation;

    public GlProgram(Context context, String vertexShader, String fragmentShader) {
        programId = GlesUtils.createProgram(
                GlesUtils.loadShader(GLES20.GL_VERTEX_SHADER, vertexShader),
                GlesUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));

        uMatrixLocation = GLES20.glGetUniformLocation(programId, "u_Matrix");
        uTimeLocation = GLES20.glGetUniformLocation(programId, "u_Time");
        uTextureUnitLocation = GLES20.glGetUniformLocation(programId, "u_TextureUnit");
        numberPerTextureLocation = GLES20.glGetUniformLocation(programId, "numberPerTexture");
        surfaceWLocation = GLES20.glGetUniformLocation(programId, "surfaceW");
        surfaceHLocation = GLES20.glGetUniformLocation(programId, "surfaceH");

        aPositionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        aColorLocation = GLES20.glGetAttribLocation(programId, "a_Color");
        aDirectionVectorLocation = GLES20.glGetAttribLocation(programId, "a_DirectionVector");
        aParticleStartTimeLocation = GLES20.glGetAttribLocation(programId, "a_ParticleStartTime");
        aPointSizeLocation = GLES20.glGetAttribLocation(programId, "a_PointSize");
    }

    public void useProgram() {
        GLES20.glUseProgram(programId);
    }

    public void setRotateSpeed(float rotateSpeed) {
        theta = rotateSpeed;
    }

    /**
     * Point sizes are scaled by surfaceW / 720 in the vertex shaders.
     */
    public void setSurfaceSize(float width, float height) {
        GLES20.glUniform1f(surfaceWLocation, width);
        GLES20.glUniform1f(surfaceHLocation, height);
    }

    /**
     * The texture is bound to unit 0.
     */
    public void setUniforms(float[] matrix, float elapsedTime, int textureId) {
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
        GLES20.glUniform1f(uTimeLocation, elapsedTime);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uTextureUnitLocation, 0);
    }

    /**
     * numberPerTexture is the number of atlas cells along each side of the texture.
     */
    public void setUniforms(float[] matrix, float elapsedTime, int textureId, float numberPerTexture) {
        setUniforms(matrix, elapsedTime, textureId);
        GLES20.glUniform1f(numberPerTextureLocation, numberPerTexture);
    }
}
