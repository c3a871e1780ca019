/*
 * Turns a list of file names into an ordered set of stickers. fromAssets lists an asset directory
 * and fromFiles lists the plain files of a disk directory. Both hand the names to the private
 * constructor, which sorts them with BY_NUMBER and makes one NamedSticker per name, with path
 * "folder/name" and the matching location type. The adapters later pass each sticker to imageOf to
 * get something Glide can load.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * One sticker group: the pictures in an assets folder (built in) or in a downloaded folder, in
 * number order (1.data, 2.data, ..., 10.data).
 */
public class MaterialFolder {
    private final String name;
    private final String path;
    private final List<NamedSticker> stickers = new ArrayList<>();

    private MaterialFolder(String name, String path, StickerRes.LocationType location, String[] files) {
        this.name = name;
        this.path = path;
        // The sort reorders the passed array in place, so sticker index 0 is always the
        // lowest-numbered file.
        Arrays.sort(files, BY_NUMBER);
        for (String file : files) {
            NamedSticker sticker = new NamedSticker();
            sticker.setName(file);
            // For example, folder "sticker/cats" and file "3.data" give "sticker/cats/3.data".
            sticker.setPath(path + "/" + file);
            sticker.setLocationType(location);
            stickers.add(sticker);
        }
    }

    static MaterialFolder fromAssets(Context context, String name, String assetPath) throws IOException {
        String[] files = context.getAssets().list(assetPath);
        // A null listing becomes an empty array, so the folder is built with a count of 0.
        return new MaterialFolder(name, assetPath, StickerRes.LocationType.ASSERT, files == null ? new String[0] : files);
    }

    static MaterialFolder fromFiles(String name, String dirPath) {
        List<String> files = new ArrayList<>();
        // listFiles gives null when the path is not a readable directory, and the folder then
        // stays empty.
        File[] entries = new File(dirPath).listFiles();
        if (entries != null) {
            for (File entry : entries) {
                // Subdirectories are skipped, so only plain files become stickers.
                if (entry.isFile()) {
                    files.add(entry.getName());
                }
            }
        }
        return new MaterialFolder(name, dirPath, StickerRes.LocationType.FILE, files.toArray(new String[0]));
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return stickers.size();
    }

    public NamedSticker getSticker(int index) {
        return stickers.get(index);
    }

    /**
     * What Glide loads for a sticker's picture: an asset address or a file.
     */
    static Object imageOf(BaseSticker sticker) {
        if (sticker.getLocationType() == StickerRes.LocationType.ASSERT) {
            return "file:///android_asset/" + sticker.getPath();
        }
        return new File(sticker.getPath());
    }

    private static final Comparator<String> BY_NUMBER = (a, b) -> {
        long na = leadingNumber(a);
        long nb = leadingNumber(b);
        // Numbers win over text, so "2.data" comes before "10.data", although string order alone
        // would put "10.data" first.
        if (na != nb) {
            return Long.compare(na, nb);
        }
        // Equal numbers fall back to string order, so "01.data" (1) sorts before "1.data" (1).
        return a.compareTo(b);
    };

    /**
     * The number a file name starts with, e.g. 12 for "12.data"; names without one sort last.
     */
    private static long leadingNumber(String name) {
        int end = 0;
        // Reading stops after 18 digits, so the largest value is 10^18-1, which parseLong can
        // always hold and which stays below the Long.MAX_VALUE given to names without digits.
        while (end < name.length() && end < 18 && Character.isDigit(name.charAt(end))) {
            end++;
        }
        return end == 0 ? Long.MAX_VALUE : Long.parseLong(name.substring(0, end));
    }
}
