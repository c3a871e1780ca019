/*
 * Lists the GIFs recorded in the gif table and lets the user delete them. When the view is created
 * it reads every row on a background executor and rebuilds GIFBeans from them. It then posts to
 * the list view to install a DownloadedAdapter, and an empty table shows the empty state instead.
 * A confirmed delete removes the row and the file in the background and posts a MaterialDeleteMsg
 * so GifFragment refreshes. It also removes the row from the adapter right away on the main
 * thread.
 */
package com.prirara.video.music.beat.store.gif;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.prirara.video.music.beat.application.RhythmApplication;
import com.prirara.video.music.beat.rhythm.view.sticker.MaterialDatabaseManager;
import com.prirara.video.music.beat.utils.AppExecutors;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Keep
public class GIFFragmentHistory extends BaseListFragment<GIFBean> implements DownloadedAdapter.OnItemDeleteListener<GIFBean> {
    @Override
    public String getStorePath(GIFBean gifBean) {
        Context context = getContext();
        // A null result makes isMaterialExist report false.
        if (context == null || gifBean == null || TextUtils.isEmpty(gifBean.getName())) {
            return null;
        }
        // Must stay the same directory as GifFragment.getStorePath, or downloaded GIFs will not be
        // found here.
        File directory = new File(RhythmApplication.getInstance().getFilesDir().getAbsolutePath() + "/.picsjoin/"
                + context.getPackageName() + "/gif/");
        // The result of mkdirs is not checked. The exists test that follows decides whether a path
        // is returned.
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdirs();
        }
        if (directory.exists()) {
            return resolveInDirectory(directory, gifBean.getName());
        }
        return null;
    }

    /**
     * Accepts the name only if joining it to the directory and resolving the result stays inside
     * that directory. For example, "a.gif" gives ".../gif/a.gif", while "../x" resolves outside it
     * and returns null. The separator added to base makes a sibling such as ".../gif2/x" fail the
     * prefix check. The returned path is absolute, not canonical.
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
    public boolean isMaterialExist(GIFBean gifBean) {
        String storePath = getStorePath(gifBean);
        if (!TextUtils.isEmpty(storePath)) {
            return new File(storePath).exists();
        }
        return false;
    }

    @Override
    public void onItemDelete(final GIFBean gifBean) {
        final Context context = getContext();
        if (context !=null && gifBean != null) {
            ConfirmDialog dialog = new ConfirmDialog(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    AppExecutors.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Uses the same field mapping that onViewCreated reads: uniqid
                                // into url, icon into title, name into thumbnail. Room's delete
                                // matches the row by the entity's primary key.
                                GifInfo gifInfo = new GifInfo();
                                gifInfo.url = gifBean.getUniqid();
                                gifInfo.title = gifBean.getIconFileName();
                                gifInfo.path = getStorePath(gifBean);
                                gifInfo.thumbnail = gifBean.getName();
                                MaterialDatabaseManager.getInstance(context).getDatabase().gifDao().delete(gifInfo);
                                deleteFile(gifInfo.path);
                                // Tells GifFragment to rebind, so its rows re-check whether files
                                // exist.
                                EventBus.getDefault().post(new MaterialDeleteMsg(MaterialDeleteMsg.MSG_GIF));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // This runs on the main thread at once, without waiting for the background
                    // delete, so the row disappears immediately.
                    if (adapter != null) {
                        adapter.removeItem(gifBean);
                    }
                    // Removing the last row switches to the empty state.
                    if (adapter != null && adapter.getItemCount() <= 0) {
                        showNone();
                    }
                }
            }, context, "sure to delete?");
            dialog.show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<GifInfo> all = MaterialDatabaseManager.getInstance(GIFFragmentHistory.this.getContext()).getDatabase().gifDao().getAll();
                // An empty table, or a fragment with no list view yet, falls through to showNone.
                if (all != null && all.size() > 0 && listView != null) {
                    final List gifBeanList = new ArrayList<GIFBean>();
                    for (GifInfo gifInfo : all) {
                        GIFBean gifBean = new GIFBean();
                        GIFBeanMaterial material = new GIFBeanMaterial();
                        // Reverses the mapping used when deleting: thumbnail becomes the name and
                        // title becomes the icon.
                        material.setName(gifInfo.thumbnail);
                        material.setIcon(gifInfo.title);

                        gifBean.setMaterial(material);
                        gifBean.setUniqid(gifInfo.url);
                        gifBeanList.add(gifBean);
                    }
                    // The adapter is installed through listView.post so that the view is changed
                    // on the main thread.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            showList();
                            GIFFragmentHistory.this.adapter = new DownloadedAdapter<>(gifBeanList);
                            adapter.setListener(GIFFragmentHistory.this);
                            listView.setAdapter(GIFFragmentHistory.this.adapter);
                        }
                    });
                    return;
                }
                showNone();
            }
        });
    }
}
