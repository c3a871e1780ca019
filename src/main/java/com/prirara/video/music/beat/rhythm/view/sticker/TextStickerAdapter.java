/*
 * Lists text stickers in a RecyclerView, each row showing an image loaded from the sticker
 * drawable's path and a range seek bar. Dragging or releasing the bar stores the new start and end
 * on the bound TimedSticker itself, so the list passed in is edited in place and no copy is kept.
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

import java.util.List;

public class TextStickerAdapter extends RecyclerView.Adapter<TextStickerAdapter.TextViewHolder> {

    private Context context;
    private List<TimedSticker> items;

    public TextStickerAdapter(Context ctx, List<TimedSticker> data) {
        context = ctx;
        items = data;
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        final TimedSticker sticker = items.get(position);

        // Unlike the image list, which asks for a thumbnail, this loads from the drawable's path.
        Glide.with(context)
                .load(sticker.source.getPath())
                .into(holder.icon);

        holder.seekBar.setRange(sticker.startTime, sticker.endTime);
        // The listener is replaced on each bind so a reused row updates only the sticker currently
        // bound to it.
        holder.seekBar.setRangeStateChangeListener(new MVRangeSeekBar.RangeStateListener() {
            @Override
            public void onRangeReset(float start, float end) {
            }

            @Override
            public void onRangeReleased(float start, float end) {
                sticker.startTime = start;
                sticker.endTime = end;
            }

            @Override
            public void onRangeChanged(float start, float end) {
                sticker.startTime = start;
                sticker.endTime = end;
            }
        });
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_sticker_txt_item_mv, parent, false);
        return new TextViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Reflects the shared list; changes to it need a notify call from whoever makes them.
        return items.size();
    }

    class TextViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        MVRangeSeekBar seekBar;

        public TextViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.sticker_icon);
            seekBar = itemView.findViewById(R.id.seek_bar);
        }
    }
}
