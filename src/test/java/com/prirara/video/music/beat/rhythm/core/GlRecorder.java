/*
 * Robolectric shadows of GLES20 and GLUtils that save call arguments in static lists instead of
 * drawing, so tests in this package can inspect what a renderer sent to GL. Gles records the mode
 * and count of each glDrawArrays, the size of each glTexImage2D and the float buffers given to
 * glVertexAttribPointer. Utils records how many visible pixels each uploaded bitmap held. The
 * lists live for the whole run, so tests must call clear before the calls they check.
 */
package com.prirara.video.music.beat.rhythm.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Shadows that record what the renderers hand to GL, since GL itself draws nothing here.
 */
public final class GlRecorder {
    /** {mode, count} of every glDrawArrays. */
    static final List<int[]> draws = new ArrayList<>();
    /** {width, height} of every texture allocated with glTexImage2D. */
    static final List<int[]> textures = new ArrayList<>();
    /** Visible pixels of every bitmap uploaded with GLUtils.texImage2D. */
    public static final List<Integer> uploads = new ArrayList<>();
    /** Every float array handed to glVertexAttribPointer. */
    static final List<FloatBuffer> pointers = new ArrayList<>();

    /**
     * Empties all four lists. Without this, calls from earlier renderers or tests would mix into
     * the checks.
     */
    public static void clear() {
        draws.clear();
        textures.clear();
        uploads.clear();
        pointers.clear();
    }

    /**
     * Counts pixels whose alpha byte, the top 8 bits of the ARGB int, is not zero. For example,
     * 0x00FFFFFF does not count and 0x01000000 does.
     */
    static int visiblePixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int visible = 0;
        for (int pixel : pixels) {
            if (pixel >>> 24 != 0) {
                visible++;
            }
        }
        return visible;
    }

    @Implements(GLES20.class)
    public static class Gles extends ShadowGLES20 {
        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            // The first index is dropped; tests check only what kind of draw it was and how many
            // vertices it used.
            draws.add(new int[]{mode, count});
        }

        @Implementation
        protected static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
            // Only the size is kept; the pixel data is ignored.
            textures.add(new int[]{width, height});
        }

        @Implementation
        protected static void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, Buffer ptr) {
            // Only float buffers are kept. The buffer object itself is stored, so tests see its
            // contents as they are when the test reads them.
            if (ptr instanceof FloatBuffer) {
                pointers.add((FloatBuffer) ptr);
            }
        }
    }

    @Implements(GLUtils.class)
    public static class Utils {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // Counted at the time of upload, so later changes to the bitmap do not alter the
            // entry.
            uploads.add(visiblePixels(bitmap));
        }
    }
}
