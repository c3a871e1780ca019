/*
 * An abstract fragment base for list screens of stored material. onCreateView inflates one layout
 * holding a vertical RecyclerView and an empty-state view. Subclasses fill listView, typically
 * through adapter, then call showList or showNone to switch which of the two views is visible.
 * deleteFile removes a file or a whole directory tree from disk.
 */
package com.prirara.video.music.beat.store.gif;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.bean.BaseBean;
import com.prirara.video.music.beat.interfaces.StoreMaterial;

import java.io.File;

public abstract class BaseListFragment<T extends BaseBean> extends Fragment implements StoreMaterial<T> {

    protected RecyclerView listView;
    private View noneView;
    protected DownloadedAdapter<T> adapter;

    /**
     * Works recursively: plain files are deleted at once, while directories have each child
     * deleted first. Null or empty paths and missing files return without doing anything, and any
     * exception is printed rather than thrown.
     */
    protected void deleteFile(String url) {
        try {
            if (TextUtils.isEmpty(url)) return;
            File file = new File(url);
            if (!file.exists()) {
                return;
            }
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                String[] files = file.list();
                for (String name : files) {
                    deleteFile(file.getAbsolutePath() + File.separator + name);
                }
                // The directory is removed last because File.delete fails on a directory that
                // still has entries.
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Tries the inflater's context, then the fragment's, then the activity. Only if all three
        // are null does it fall back to the superclass view, leaving listView and noneView unset.
        Context context = inflater.getContext();
        if (context == null) context = getContext();
        if (context == null) context = getActivity();

        if (context != null) {
            View content = inflater.inflate(R.layout.fragment_base, container, false);
            noneView = content.findViewById(R.id.base_none);
            listView = content.findViewById(R.id.base_list);
            listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            return content;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Each change is posted to its view's message queue, so it runs on the UI thread even when
     * called from a worker thread. A view that has not been created yet is simply skipped.
     */
    protected void showList() {
        if (noneView != null) {
            noneView.post(new Runnable() {
                @Override
                public void run() {
                    noneView.setVisibility(View.GONE);
                }
            });
        }
        if (listView != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Mirrors showList: it shows the empty-state view and hides the list, using the same posted
     * updates and null checks.
     */
    protected void showNone() {
        if (noneView != null) {
            noneView.post(new Runnable() {
                @Override
                public void run() {
                    noneView.setVisibility(View.VISIBLE);

                }
            });
        }
        if (listView != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setVisibility(View.GONE);

                }
            });
        }
    }

}
