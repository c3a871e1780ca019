/*
 * Shows one row for each GIF group: the group's name above a nested list of its GIFs. Every bind
 * builds a new NoScrollGLM and a new GifListAdapter for the group's conf list, and passes down the
 * StoreMaterial info and the click listener. setInfo therefore has to be called before rows bind,
 * because a row is left unbound while info is null.
 */
package com.prirara.video.music.beat.store.gif;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.interfaces.StoreMaterial;

import java.util.List;

@Keep
public class GifAdapter extends RecyclerView.Adapter<GifAdapter.ViewHolder> {
    /**
     * Kept by reference. GifFragment reads it back through getData to look up a group by its id.
     */
    private List<GIFGroupBean> data;
    private StoreMaterial<GIFBean> info;
    private GifListAdapter.GifClickListener listener;

    public GifAdapter(List<GIFGroupBean> list) {
        this.data = list;
    }

    public List<GIFGroupBean> getData() {
        return this.data;
    }

    @Override
    public int getItemCount() {
        if (this.data != null) {
            return this.data.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        List<GIFGroupBean> list;
        GIFGroupBean group;
        // With no info, or with a null group, the holder is left as it was.
        if (this.info != null && (list = this.data) != null && (group = list.get(position)) != null) {
            viewHolder.groupName.setText(group.getName());
            NoScrollGLM layoutManager = new NoScrollGLM(viewHolder.itemView.getContext(), 5, 1, false);
            viewHolder.gifList.setLayoutManager(layoutManager);
            StringBuilder sb = new StringBuilder();
            // Logs the size of conf, or the literal text when conf is null.
            sb.append(group.getConf() != null ? Integer.valueOf(group.getConf().size()) : "item.getConf().size()");
            Log.e("listView", sb.toString());
            // A fresh nested adapter is created on each bind, so a rebind picks up any change in
            // which files exist.
            GifListAdapter gifListAdapter = new GifListAdapter(group.getConf());
            gifListAdapter.setInfo(this.info);
            gifListAdapter.setListener(this.listener);
            viewHolder.gifList.setAdapter(gifListAdapter);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.material_gif_adapter, parent, false));
    }

    public void setInfo(StoreMaterial<GIFBean> storeMaterial) {
        this.info = storeMaterial;
    }

    public void setListener(GifListAdapter.GifClickListener gifClickListener) {
        this.listener = gifClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView gifList;
        private TextView groupName;

        ViewHolder(View view) {
            super(view);
            this.gifList = view.findViewById(R.id.gif_list);
            this.groupName = view.findViewById(R.id.gif_g_name);
        }
    }
}
