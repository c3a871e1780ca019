/*
 * Store screen that loads remote GIF groups, shows them through GifAdapter, and picks or downloads
 * a GIF when one is tapped. GifMaterialRemote's LiveData supplies the groups once the view exists.
 * Tapping a GIF already stored in the app's gif directory logs its group, passes the path back
 * through PickedGif and finishes the activity. Tapping one that is missing starts a download. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy, so deletions posted
 * by GIFFragmentHistory refresh its rows while it exists.
 */
package com.prirara.video.music.beat.store.gif;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Keep;

import com.prirara.video.music.beat.application.RhythmApplication;
import com.prirara.video.music.beat.utils.AnalyticsLogger;
import com.prirara.video.music.beat.utils.DownloadManager;
import com.prirara.video.music.beat.utils.TaskCallback;

import java.io.File;
import java.io.IOException;

import org.nordavia.lib.prefs.PreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Keep
public class GifFragment extends BaseListFragment<GIFBean> implements GifListAdapter.GifClickListener {

    /**
     * Event name and category sent to AnalyticsLogger when a stored GIF is picked.
     */
    public static final String MAIN_FUN_EVENT_GIF = "GIF";
    public static final String CATEGORY_MAIN_FUN = "MainFunc";
    GifAdapter groupAdapter;

    // On the first launch, removes any previously stored GIF directory.
    private void firstEnter() {
        Context context;
        try {
            context = this.getContext();
            String prefsFile = "vlog";
            String key = "gif_ff";
            // The marker value is the key itself, and any non-empty value counts as done. The
            // marker is written before the directory is deleted, so a failed deletion is not tried
            // again.
            String firstEnter = PreferencesUtil.getString(context, prefsFile, key);
            if (TextUtils.isEmpty(firstEnter) && context != null) {
                PreferencesUtil.putString(context, prefsFile, key, key);
                // This is the same directory that getStorePath builds.
                File directory = new File(RhythmApplication.getInstance().getFilesDir().getAbsolutePath() +  "/.picsjoin/" + context.getPackageName() + "/gif/");
                if (directory.exists()) {
                    this.deleteFile(directory.getAbsolutePath());
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Searches the groups in order for the first one with a matching id and logs its name. If no
     * group matches, nothing is logged, and any exception is only printed.
     */
    private void logGroupEvent(int id) {
        try {
            if (this.getContext() == null || this.groupAdapter == null || this.groupAdapter.getData() == null){
                return;
            }
            for (GIFGroupBean item : this.groupAdapter.getData()) {
                if (item.getId() == id) {
                    AnalyticsLogger.logEventWithoutContext(CATEGORY_MAIN_FUN, MAIN_FUN_EVENT_GIF, item.getName());
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public String getStorePath(GIFBean item) {
        File directory;
        Context ctx = this.getContext();
        if (ctx != null && item != null && !TextUtils.isEmpty(item.getName())) {
            // This must build the same path as GIFFragmentHistory.getStorePath so the two screens
            // agree on which files exist.
            directory = new File(RhythmApplication.getInstance().getFilesDir().getAbsolutePath() + "/.picsjoin/" + ctx.getPackageName() + "/gif/");
            if (!directory.exists() || !directory.isDirectory()) {
                directory.mkdirs();
            }
            if (directory.exists()) {
                return resolveInDirectory(directory, item.getName());
            }
        }
        return null;

    }

    /**
     * Same containment check as GIFFragmentHistory.resolveInDirectory. The two copies need to
     * change together.
     */
    private static String resolveInDirectory(File directory, String name) {
        try {
            String base = directory.getCanonicalPath() + File.separator;
            if (new File(directory, name).getCanonicalPath().startsWith(base)) {
                return directory.getAbsolutePath() + File.separator + name;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isMaterialExist(GIFBean item) {
        String path = this.getStorePath(item);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // firstEnter runs here, before the view is created, so the old directory is already gone
        // when rows check whether their files exist.
        this.firstEnter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGifItem(GIFBean gifBean, final TaskCallback taskCallback) {
        final String storePath = getStorePath(gifBean);
        Context context = getContext();
        Log.e("picsjoin", gifBean.getImage());
        if (context != null && !TextUtils.isEmpty(storePath)) {
            // A tap is ignored while a download for the same image URL is running, which prevents
            // starting it twice.
            if (!DownloadManager.getInstance().isTaskRunning(gifBean.getImage())) {
                if (isMaterialExist(gifBean)) {
                    logGroupEvent(gifBean.getG_id());
                    final Activity act = getActivity();
                    if (act != null) {
                        // The result is handed over through the static PickedGif fields, which the
                        // editor reads when it resumes, before the activity finishes.
                        PickedGif.picked = true;
                        Log.e("picsjoin", storePath);
                        PickedGif.path = storePath;
                        act.finish();
                    }
                } else {
                    // The download is given a temporary path beside the final one. For a name
                    // "cat.gif" these are ".../gif/cat.gif.tmp" and ".../gif/cat.gif". The tap's
                    // callback is passed along so the tapped row can follow the download.
                    DownloadManager.getInstance().startDownload(true, context, gifBean.getImage(), storePath + ".tmp", storePath, taskCallback);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MaterialDeleteMsg msg) {
        // MSG_GIF is the value GIFFragmentHistory posts after a deletion. Rebinding re-checks which
        // files exist.
        if (msg != null && msg.what == MaterialDeleteMsg.MSG_GIF) {
            if (groupAdapter != null) {
                // Rebinding every group row rebuilds its nested adapter, which checks again
                // whether each file exists.
                groupAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observed with the fragment's lifecycle. Each non-empty emission replaces the adapter,
        // and an empty or null list, or a missing list view, shows the empty state.
        GifMaterialRemote.getInstance(getContext()).getRemoteGroups().observe(this, groups -> {
            if (groups != null && groups.size() > 0 && listView != null) {
                groupAdapter = new GifAdapter(groups);
                groupAdapter.setInfo(GifFragment.this);
                groupAdapter.setListener(GifFragment.this);
                listView.setAdapter(groupAdapter);
                showList();
            } else {
                showNone();
            }
        });
    }
}
