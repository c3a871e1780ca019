/*
 * Builds the shared typeface list once: if none is set, it loads each font FontManager finds in
 * the assets and stores those that decode, in FontManager's order.
 */
package org.nordavia.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;

import org.nordavia.instatextview.resource.FontRes;
import org.nordavia.instatextview.resource.manager.FontManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Readies the text editor: when the app has given it no typefaces, it gets those of the asset
 * fonts.
 */
public class InstaTextHelper {
    private InstaTextHelper() {
    }

    public static void init(Context context) {
        // A list the app has already set, even an empty one, is kept, and nothing is loaded.
        if (DMInstaTextView3.getTfList() != null) {
            return;
        }
        FontManager fontManager = new FontManager(context);
        List<Typeface> typefaces = new ArrayList<>();
        for (int i = 0; i < fontManager.getCount(); i++) {
            FontRes font = fontManager.getRes(i);
            Typeface typeface = font.getTypeface(context.getApplicationContext());
            // Unreadable fonts are skipped, so list positions may differ from FontManager indices.
            if (typeface != null) {
                typefaces.add(typeface);
            }
        }
        DMInstaTextView3.setTfList(typefaces);
    }
}
