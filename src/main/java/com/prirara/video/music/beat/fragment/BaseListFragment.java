/*
 * Base fragment for list screens of stored material. It inflates a layout holding a single
 * vertical RecyclerView and offers a recursive delete helper for files and directories. The class
 * is abstract and declares StoreMaterial for its bean type without implementing it, so subclasses
 * supply the store-path and existence logic.
 */
package com.prirara.video.music.beat.fragment;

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
    protected RecyclerView recyclerView;

    /**
     * Deletes a plain file, or a directory after first deleting each of its entries depth-first
     * through this same method. An empty path or a missing file does nothing. A path that exists
     * but is neither a file nor a directory returns without deleting. Any exception is printed and
     * swallowed, so callers get no failure signal.
     */
    protected void deleteFile(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    if (!file.isFile()) {
                        if (file.isDirectory()) {
                            for (String name : file.list()) {
                                deleteFile(file.getAbsolutePath() + File.separator + name);
                            }
                        } else {
                            return;
                        }
                    }
                    // Reached for plain files and for directories whose entries were just removed;
                    // File.delete only removes a directory once it is empty.
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks for a context in order: the inflater, then the fragment, then its activity, and
        // takes the first that is not null.
        Context context = inflater.getContext();
        if (context == null) {
            context = getContext();
        }
        if (context == null) {
            context = getActivity();
        }
        if (context != null) {
            View content = inflater.inflate(R.layout.fragment_base, container, false);
            this.recyclerView = content.findViewById(R.id.base_list);
            // Vertical, with items in normal order.
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            return content;
        }
        // With no context at all, no list is built and Fragment's own view creation decides the
        // result.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
