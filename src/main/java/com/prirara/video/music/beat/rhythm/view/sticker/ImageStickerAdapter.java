/*
 * Lists image stickers in a RecyclerView, each row showing a 300x300 thumbnail from the sticker's
 * drawable and a range seek bar. Moving the bar writes the new start and end straight into the
 * bound TimedSticker, so the list given to the constructor is shared and edited in place rather
 * than copied.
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

public class ImageStickerAdapter extends RecyclerView.Adapter<ImageStickerAdapter.ImageViewHolder> {

    private Context context;
    private List<TimedSticker> items;

    public ImageStickerAdapter(Context ctx, List<TimedSticker> data) {
        context = ctx;
        items = data;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        final TimedSticker sticker = items.get(position);

        Glide.with(context)
                .load(sticker.source.getThumbnail(300, 300))
                .into(holder.icon);

        holder.seekBar.setRange(sticker.startTime, sticker.endTime);
        // A new listener is set on every bind, so a recycled row writes only to the sticker now at
        // its position.
        holder.seekBar.setRangeStateChangeListener(new MVRangeSeekBar.RangeStateListener() {
            // A reset leaves the sticker's stored times as they were.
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
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_sticker_img_item_mv, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so callers that change it must notify the adapter themselves.
        return items.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        MVRangeSeekBar seekBar;

        public ImageViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.sticker_icon);
            seekBar = itemView.findViewById(R.id.seek_bar);
        }
    }
}
