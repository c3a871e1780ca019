/*
 * Sets up each app process at start. onCreate stores the instance in a static field and looks up
 * the current process name by pid. Only when that name equals the package name, which is the main
 * process, does it start analytics (FlurryAgent) and ARouter. The remaining steps run in every
 * process: on API 26 and later it creates the silent "save" notification channel, then initialises
 * the GPU image native library, the music store and the default transitions, and finally deletes
 * top-level .png files in the cache directory.
 */
package com.prirara.video.music.beat.application;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.LogUtils;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.prirara.video.music.beat.manager.TransResStore;
import com.prirara.video.music.beat.store.music.MusicStoreManager;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class RhythmApplication extends MultiDexApplication {
    /**
     * Set first thing in onCreate, so getInstance returns null if it is called before the
     * application object is created.
     */
    public static Application instance;

    public static Application getInstance() {
        return instance;
    }

    /**
     * Scans the running processes for the given pid and returns that process's name. Returns null
     * when the activity service or the process list is unavailable, or when no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return null;
        List<ActivityManager.RunningAppProcessInfo> procs = activityManager.getRunningAppProcesses();
        if (procs == null) return null;
        for (ActivityManager.RunningAppProcessInfo proc : procs) {
            if (proc.pid == pid) return proc.processName;
        }
        return null;
    }

    private boolean isDebugMode() {
        return false;
    }

    /**
     * Uses NotificationChannel, which exists only from API 26, so onCreate calls this behind a
     * version check. The channel has no sound, no vibration and no launcher badge.
     */
    public void createSaveChannel() {
        NotificationChannel notificationChannel = new NotificationChannel("save", "save", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setSound(null, null);
        notificationChannel.enableVibration(false);
        notificationChannel.setShowBadge(false);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Application.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // A null name fails the equals test below, so an unidentified process is treated like a
        // secondary one and skips analytics and router setup.
        String processName = getProcessName(this, android.os.Process.myPid());
        if (!getPackageName().equals(processName)) {
            if ((getPackageName() + ":SaveService").equals(processName)) {
                // nothing to initialise in the save service process
            }
        } else {

            // Each library start-up has its own try, so an analytics failure does not stop router
            // setup or the rest of onCreate.
            try {
                FlurryAgent.Builder builder = new FlurryAgent.Builder();
                builder.withCaptureUncaughtExceptions(false);
                builder.withIncludeBackgroundSessionsInMetrics(true);
                builder.withLogLevel(Log.VERBOSE);
                builder.withLogEnabled(false);
                builder.withPerformanceMetrics(FlurryPerformance.ALL);
                builder.build(this, "YOUR_FLURRY_API_KEY");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (isDebugMode()) {
                    ARouter.openLog();
                    ARouter.openDebug();
                }
                // init runs whether or not debug mode is on; the debug calls before it only add
                // logging and debug behaviour.
                ARouter.init(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createSaveChannel();
        }
        GPUImageNativeLibrary.initGpuNativeLibrary(this);
        MusicStoreManager.getInstance().initMusicStore(this);

        TransResStore.getInstance().loadDefaultTrans();
        // list() returns null when the cache directory cannot be read, hence the check. Only names
        // ending in .png directly under the cache directory are removed, and the result of each
        // deletion is logged next to its file name.
        String[] cacheFileNames = getCacheDir().list();
        if (cacheFileNames != null) {
            for (String fileName : cacheFileNames) {
                if (fileName.endsWith(".png")) {
                    LogUtils.i("清除Trans缓存文件：" + fileName + "   " + new File(getCacheDir(), fileName).delete());
                }
            }
        }
    }

    @Override
    public void onTerminate() {

        super.onTerminate();
    }
}
