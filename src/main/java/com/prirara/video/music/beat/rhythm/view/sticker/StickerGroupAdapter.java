/*
 * Keeps its own copy of the manager's folder list and one selected position. Binding loads each
 * folder's first sticker through MaterialFolder.imageOf and Glide, and shows the indicator only on
 * the selected row. A tap first moves the selection and redraws the list, then reports the
 * position to the GroupListener.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrarel.libmusicbeat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of sticker groups, each shown by its first sticker; the selected one is marked.
 * It lists the folders the manager held when built or last passed to updateFolders.
 */
public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.GroupHolder> {
    private final Context context;
    /**
     * This is a copy, so folders the manager adds later appear only after updateFolders.
     */
    private final List<MaterialFolder> folders = new ArrayList<>();
    /**
     * This is not checked against the item count. A value outside 0..count-1 marks no row.
     */
    private int selected = 0;
    private GroupListener listener;

    public StickerGroupAdapter(Context context, MaterialManager manager) {
        this.context = context;
        updateFolders(manager);
    }

    public void setListener(GroupListener listener) {
        this.listener = listener;
    }

    public void selectGroup(int position) {
        selected = position;
        // A full refresh is needed so the previously marked row loses its indicator as well.
        notifyDataSetChanged();
    }

    /**
     * This does not notify the adapter, so the caller must refresh the view after calling it, for
     * example through selectGroup.
     */
    public void updateFolders(MaterialManager manager) {
        folders.clear();
        if (manager != null) {
            folders.addAll(manager.getFolders());
        }
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        MaterialFolder folder = folders.get(position);
        // An empty folder has no sticker 0, so no load is started for it.
        if (folder.getCount() > 0) {
            Glide.with(context).load(MaterialFolder.imageOf(folder.getSticker(0))).into(holder.icon);
        }
        // INVISIBLE keeps the indicator's space, so marked and unmarked rows stay the same size.
        holder.indicator.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    class GroupHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final View indicator;

        GroupHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.video_sticker_group_icon);
            indicator = itemView.findViewById(R.id.video_sticker_indicator);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A holder that is being removed or is waiting for layout reports NO_POSITION, and
                // such taps are ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The selection is updated before the listener runs, so the listener already sees
                // the new mark.
                selectGroup(position);
                if (listener != null) {
                    listener.onGroupSelected(position);
                }
            });
        }
    }

    public interface GroupListener {
        void onGroupSelected(int pos);
    }

    public interface StickerSelectListener {
        void onStickerSelected(StickerRes sticker, int pos);
    }
}
