package org.nordavia.lib.sticker.model;

import android.graphics.Matrix;

/**
 * Where a sticker sits on the canvas: its bitmap is scaled about its top-left corner, then
 * rotated, then translated.
 */
public class StickerTransform {
    public final Matrix translateMatrix;
    public final Matrix scaleMatrix;
    public final Matrix rotateMatrix;

    public StickerTransform(Matrix translateMatrix, Matrix scaleMatrix, Matrix rotateMatrix) {
        this.translateMatrix = translateMatrix != null ? translateMatrix : new Matrix();
        this.scaleMatrix = scaleMatrix != null ? scaleMatrix : new Matrix();
        this.rotateMatrix = rotateMatrix != null ? rotateMatrix : new Matrix();
    }

    /**
     * The three matrices joined into the one that maps bitmap points to canvas points.
     */
    public Matrix getMatrix() {
        Matrix matrix = new Matrix(scaleMatrix);
        matrix.postConcat(rotateMatrix);
        matrix.postConcat(translateMatrix);
        return matrix;
    }
}
