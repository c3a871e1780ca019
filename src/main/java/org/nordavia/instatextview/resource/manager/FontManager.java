/*
 * Lists the assets font folder once, at construction, and keeps one FontRes per file, sorted by
 * name; getRes hands them out by position.
 */
package org.nordavia.instatextview.resource.manager;

import android.content.Context;

import org.nordavia.instatextview.resource.FontRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fonts in the assets folder "fonts", in name order.
 */
public class FontManager {
    private static final String FONT_DIR = "fonts";
    private final List<FontRes> fonts = new ArrayList<>();

    public FontManager(Context context) {
        try {
            String[] names = context.getAssets().list(FONT_DIR);
            if (names != null) {
                // String order is case-sensitive, so "B.ttf" sorts before "a.ttf".
                Arrays.sort(names);
                for (String name : names) {
                    fonts.add(new FontRes(FONT_DIR + "/" + name));
                }
            }
        } catch (IOException e) {
            // A failed listing leaves the list empty, so getCount returns 0.
            e.printStackTrace();
        }
    }

    public int getCount() {
        return fonts.size();
    }

    public FontRes getRes(int index) {
        // Throws IndexOutOfBoundsException outside 0 to getCount minus one.
        return fonts.get(index);
    }
}
