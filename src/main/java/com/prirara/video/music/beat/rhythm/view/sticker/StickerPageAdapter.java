/*
 * Shows every sticker of one MaterialFolder, one cell each. The item count is the folder's sticker
 * count, and each cell's picture comes from MaterialFolder.imageOf through Glide. A tap passes the
 * folder's sticker at that position, and the position itself, to the Listener.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrarel.libmusicbeat.R;

/**
 * The grid of one group's stickers; a tap hands the sticker to the listener.
 */
public class StickerPageAdapter extends RecyclerView.Adapter<StickerPageAdapter.StickerHolder> {
    /**
     * The folder is fixed for the adapter's life, so showing another group needs a new adapter.
     */
    private final MaterialFolder folder;
    private Listener listener;

    public StickerPageAdapter(MaterialFolder folder) {
        this.folder = folder;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_page, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        // Glide is bound to the cell view's context, so loads follow that view's lifecycle.
        Glide.with(holder.icon.getContext()).load(MaterialFolder.imageOf(folder.getSticker(position))).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return folder.getCount();
    }

    class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        StickerHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.video_sticker_icon);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Taps on a holder without an adapter position, or made before a listener is set,
                // are dropped.
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener.onStickerSelected(folder.getSticker(position), position);
                }
            });
        }
    }

    public interface Listener {
        void onStickerSelected(StickerRes sticker, int pos);
    }
}
