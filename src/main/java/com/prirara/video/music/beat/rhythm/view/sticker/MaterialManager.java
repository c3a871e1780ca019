package com.prirara.video.music.beat.rhythm.view.sticker;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The sticker groups the sticker bar shows: the built-in folders under the assets folder
 * "sticker" first, then the downloaded folders in the order they are added.
 */
public class MaterialManager {
    private static final String ASSET_DIR = "sticker";

    private final List<MaterialFolder> folders = new ArrayList<>();

    public MaterialManager(Context context) {
        try {
            String[] entries = context.getAssets().list(ASSET_DIR);
            // Some asset managers list nested entries as "group/file": the group is the first part.
            Set<String> names = new LinkedHashSet<>();
            if (entries != null) {
                for (String entry : entries) {
                    names.add(entry.split("/")[0]);
                }
                for (String name : names) {
                    MaterialFolder folder = MaterialFolder.fromAssets(context, name, ASSET_DIR + "/" + name);
                    if (folder.getCount() > 0) {
                        folders.add(folder);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean containsFolder(String path) {
        return indexOfFolder(path) >= 0;
    }

    /**
     * A group for the downloaded folder at absPath; it is listed once passed to addFolder.
     */
    public MaterialFolder createFolder(String name, String absPath, Context context) {
        return MaterialFolder.fromFiles(name, absPath);
    }

    public void addFolder(MaterialFolder folder) {
        if (folder != null) {
            folders.add(folder);
        }
    }

    public List<MaterialFolder> getFolders() {
        return folders;
    }

    /**
     * The index of the folder at path, or -1.
     */
    public int indexOfFolder(String path) {
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    public void removeFolder(String name) {
        for (int i = folders.size() - 1; i >= 0; i--) {
            if (folders.get(i).getName().equals(name)) {
                folders.remove(i);
            }
        }
    }
}
