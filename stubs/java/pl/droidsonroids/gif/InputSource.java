/*
 * Stand-in for android-gif-drawable's InputSource (its native decoder cannot load under the
 * test host): where a GIF's bytes come from.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This stub has only file, asset and resource sources, and each is read whole into memory; the
 * library also has byte-array, stream and URI sources and hands every source to native code.
 */
public abstract class InputSource {

    abstract InputStream open() throws IOException;

    final byte[] read() throws IOException {
        try (InputStream in = open()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }

    public static final class FileSource extends InputSource {
        private final File file;

        public FileSource(File file) {
            this.file = file;
        }

        public FileSource(String path) {
            this(new File(path));
        }

        @Override
        InputStream open() throws IOException {
            return new FileInputStream(file);
        }
    }

    public static final class AssetSource extends InputSource {
        private final AssetManager assets;
        private final String name;

        public AssetSource(AssetManager assets, String name) {
            this.assets = assets;
            this.name = name;
        }

        @Override
        InputStream open() throws IOException {
            return assets.open(name);
        }
    }

    public static class ResourcesSource extends InputSource {
        private final Resources resources;
        private final int id;

        public ResourcesSource(Resources resources, int id) {
            this.resources = resources;
            this.id = id;
        }

        @Override
        InputStream open() throws IOException {
            return resources.openRawResource(id);
        }
    }
}
