/*
 * Static OpenGL ES 2.0 helpers: they turn colors and float arrays into GL-ready form, upload
 * bitmaps as textures, build a framebuffer backed by a color texture, supply full-screen quad
 * vertices with two matching texture-coordinate sets, and create shaders and programs from
 * raw-resource source text. Every GL call here needs a current context on the calling thread. The
 * texture, shader and program helpers report failure by returning 0 instead of throwing.
 */
package com.prirara.video.music.beat.rhythm.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlesUtils {

    /**
     * Splits a packed ARGB int into RGBA floats in 0..1, moving alpha last; 0x80FF0000 gives {1,
     * 0, 0, 0.502}.
     */
    public static float[] colorToFloats(int color)
    {
        return new float[] { Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f };
    }

    public static FloatBuffer createFloatBuffer(float[] coords)
    {
        // Null and empty input both yield null, so callers must handle a null buffer.
        if ((coords == null) || (coords.length == 0)) {
            return null;
        }
        // Four bytes per float in a direct, native-order buffer, the layout GL reads client vertex
        // data from; a 4-element array takes 16 bytes.
        FloatBuffer outBuffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        outBuffer.put(coords, 0, coords.length).position(0);
        return outBuffer;
    }


    /**
     * @param bitmap
     * @return 返回生成的纹理ID
     */
    public static int loadTexture(final Bitmap bitmap)
    {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // A 0 name means no texture was generated, which happens when no GL context is current on
        // this thread.
        if (textures[0] == 0)
        {
            Log.e("OpenGLESUtils", "纹理创建失败.....请检查是否在GL线程");
            return 0;
        }

        if (bitmap == null || bitmap.isRecycled()) {
            // The generated name is freed so a bad bitmap leaves no orphaned texture.
            GLES20.glDeleteTextures(1, textures, 0);
            Log.e("OpenGLESUtils", "纹理创建失败.....Bitmap不存在");
            return 0;
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // Wrap and filter settings apply to the texture bound just above, and must precede the
            // upload; rebinding 0 afterwards leaves GL_TEXTURE_2D unbound.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        return textures[0];
    }


    /**
     * Returns {framebufferId, textureId}. The framebuffer stays bound while the texture is
     * attached as color attachment 0 and given empty RGBA storage of width×height. An incomplete
     * framebuffer is only logged and both ids are still returned.
     */
    public static int[] createFrameBuffer(int width, int height) {
        int[] ids = new int[2];
        int[] frameBuffer = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        ids[0] = frameBuffer[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);

        int[] frameTexture = new int[1];
        GLES20.glGenTextures(1, frameTexture, 0);
        ids[1] = frameTexture[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, ids[1], 0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e("OpenGLESUtils", "glFramebufferTexture2D error");
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        return ids;
    }

    public static FloatBuffer createDefaultTexCoords()
    {
        // Each (s,t) pair matches the vertex of the same index in createQuadVertices, so the
        // top-left vertex (-1,1) samples (0,0).
        final float TEX_COORD_ARR[] = {
                0.0F, 0.0F,
                0.0F, 1.0F,
                1.0F, 0.0F,
                1.0F, 1.0F };
        return createFloatBuffer(TEX_COORD_ARR);
    }

    public static FloatBuffer createFlippedTexCoords()
    {
        // Same vertex order as the default set with t inverted, so the top-left vertex samples
        // (0,1) and the image flips vertically.
        final float TEX_COORD_ARR[] = {
                0.0F, 1.0F,
                0.0F, 0.0F,
                1.0F, 1.0F,
                1.0F, 0.0F
        };
        return createFloatBuffer(TEX_COORD_ARR);
    }

    public static FloatBuffer createQuadVertices()
    {
        // Clip-space square listed top-left, bottom-left, top-right, bottom-right, the zigzag a
        // four-vertex triangle strip needs.
        float[] QUAD_VERTICES = {
                -1.0f, 1.0f,
                -1.0f, -1.0f,
                1.0f, 1.0f,
                1.0f, -1.0f
        };
        return createFloatBuffer(QUAD_VERTICES);
    }

    public static int createProgram(int vertexShaderId, int fragmentShaderId)
    {
        int programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShaderId);
        GLES20.glAttachShader(programId, fragmentShaderId);
        GLES20.glLinkProgram(programId);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // A failed link deletes the program and returns 0 without logging; the shader objects are
        // not deleted here.
        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        return programId;
    }

    public static int loadShader(int type, String shaderCode)
    {
        int shader = GLES20.glCreateShader(type);
        // 0 means the shader object could not be created, so no source is compiled.
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public static String readRawResource(Context context, int rawId) {
        StringBuilder body = new StringBuilder();
        String nextLine = null;
        try (InputStream inputStream = context.getResources().openRawResource(rawId);
             InputStreamReader inputStreamReader=new InputStreamReader(inputStream);
             BufferedReader bufferedReader=new BufferedReader(inputStreamReader)) {
            // Each line gets a trailing newline because readLine strips it; reaching end of stream
            // returns the collected text.
            while (true) {
                try {
                    nextLine = bufferedReader.readLine();
                    if (nextLine == null) {
                        return body.toString();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                body.append(nextLine);
                body.append("\n");
            }
        } catch (IOException e) {
            // Only closing can throw here, after the text is complete.
            e.printStackTrace();
            return body.toString();
        }
    }
}
