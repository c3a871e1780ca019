package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

/**
 * Stand-in for the native start-up hook of the GPU image library build the app was made with.
 * That build is not published and nothing in the app calls its native code, so there is nothing
 * to load.
 */
public class GPUImageNativeLibrary {

    public static void initGpuNativeLibrary(Context context) {
    }
}
