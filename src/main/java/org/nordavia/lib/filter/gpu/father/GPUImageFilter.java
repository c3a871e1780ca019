/*
 * Compiles and links a pass-through shader program on first use. The vertex shader passes
 * positions straight through and forwards texture coordinates; the fragment shader outputs the
 * sampled texel. The initialized flag makes ifNeedInit a one-time step, and it must run on a
 * thread with a current GL context.
 */
package org.nordavia.lib.filter.gpu.father;

import android.opengl.GLES20;

/**
 * The pass-through GPU filter: draws its input texture unchanged. Its program is built on the GL
 * thread by ifNeedInit.
 */
public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    /**
     * Set only after the link call, and never reset.
     */
    private boolean initialized;

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Builds the program once; later calls do nothing.
     */
    public void ifNeedInit() {
        if (initialized) {
            return;
        }
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, NO_FILTER_VERTEX_SHADER);
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, NO_FILTER_FRAGMENT_SHADER);
        int programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShader);
        GLES20.glAttachShader(programId, fragmentShader);
        GLES20.glLinkProgram(programId);
        // Shaders may be deleted once the program is linked; GL defers freeing them while they
        // remain attached to it.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        initialized = true;
    }

    /**
     * Returns the new shader's handle for the caller to attach.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
