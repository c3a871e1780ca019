package org.nordavia.instatextview.resource;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A font file in the app's assets.
 */
public class FontRes {
    private final String path;

    public FontRes(String path) {
        this.path = path;
    }

    /**
     * The font's typeface, or null when the asset cannot be read as a font.
     */
    public Typeface getTypeface(Context context) {
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
