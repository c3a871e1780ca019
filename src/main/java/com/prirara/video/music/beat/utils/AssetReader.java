/*
 * Loads a text file from the app's assets into one string.
 */
package com.prirara.video.music.beat.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {
    /**
     * 读取assets中的文件中的内容到字符串
     */
    public static String readAssetText(String fileName, Context context) {

        // Lines are appended without their line breaks, so a multi-line file comes back joined
        // into a single line. On an IOException the text read so far, which may be empty, is
        // returned.
        StringBuilder builder = new StringBuilder();
        AssetManager manager = context.getAssets();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(fileName)))) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
