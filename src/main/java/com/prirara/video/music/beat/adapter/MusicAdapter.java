/*
 * Adapter over the caller's track list, which it holds without copying, so insertMusic changes
 * that same list. It keeps one selected row in selectedPosition and redraws rows as the selection
 * moves. Each row tap goes through onItemClick and on to the MusicAdapterListener; without a
 * listener, taps do nothing. A track whose file is missing is saved through the shared MusicStore
 * before it is selected. The selection is then set from the save callback, using the track's
 * position at that time.
 */
package com.prirara.video.music.beat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prirara.video.music.beat.store.music.MusicEntity;
import com.prirara.video.music.beat.store.music.MusicStore;
import com.prirara.video.music.beat.store.music.MusicStoreManager;
import com.prirara.video.music.beat.utils.TaskCallback;
import com.zenrarel.libmusicbeat.R;

import java.util.List;

/**
 * The editor's music list. Item 0 opens the music library; a tap on a track selects it (saving it
 * into the music store first when its file is missing); a tap on the selected track opens its
 * range.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicHolder> {
    private final Context context;
    private final List<MusicEntity> musicList;
    private final RecyclerView recyclerView;
    private MusicAdapterListener listener;
    /**
     * -1 means no row is selected, so no row is drawn as selected.
     */
    private int selectedPosition = -1;

    public MusicAdapter(Context context, List<MusicEntity> musicList, RecyclerView recyclerView) {
        this.context = context;
        this.musicList = musicList;
        this.recyclerView = recyclerView;
    }

    public void setListener(MusicAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * The inserted track becomes the selected one.
     */
    public void insertMusic(int position, MusicEntity entity) {
        musicList.add(position, entity);
        selectedPosition = position;
        // A full refresh is needed because the insert shifts every later row and moves the
        // selection in one step.
        notifyDataSetChanged();
        recyclerView.scrollToPosition(position);
    }

    public void setSelectedPosition(int position) {
        // Both the old and the new row are redrawn, so one loses the selected look and the other
        // gains it. A negative position clears the selection without scrolling.
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public MusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicHolder(LayoutInflater.from(context).inflate(R.layout.item_rhythm_music, parent, false));
    }

    @Override
    public void onBindViewHolder(MusicHolder holder, int position) {
        MusicEntity entity = musicList.get(position);
        String album = entity.getAlbum();
        Glide.with(context).load(entity.getType() == 35 ? album : "file:///android_asset/" + album).into(holder.iconView);
        holder.nameView.setText(entity.getName());
        holder.itemView.setSelected(position == selectedPosition);
        // The position is read when the click happens rather than when the row is bound, because
        // rows shift after inserts. A row that is being removed gives a negative value, which
        // onItemClick drops.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
    }

    private void onItemClick(int position) {
        if (position < 0 || listener == null) {
            return;
        }
        if (position == 0) {
            listener.openMusicLibrary();
            return;
        }
        // Position 0 is checked first, so the library row always opens the library and never the
        // range.
        if (position == selectedPosition) {
            listener.showMusicAdjust();
            return;
        }
        MusicEntity entity = musicList.get(position);
        MusicStore musicStore = MusicStoreManager.getInstance().getMusicStore();
        if (musicStore.isMusicExists(entity)) {
            select(position, entity);
            return;
        }
        // The save finishes later. Until then nothing is selected and the row does not change.
        musicStore.save(entity, new TaskCallback() {
            @Override
            public void onSuccess() {
                // The position is looked up again because rows may have moved while the track was
                // saving. If the track is no longer in the list, indexOf gives -1, which clears
                // the selection and passes -1 to the listener.
                select(musicList.indexOf(entity), entity);
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onProgress(int finished, int total) {
            }

            @Override
            public void onCancel() {
            }
        }, context);
    }

    private void select(int position, MusicEntity entity) {
        setSelectedPosition(position);
        if (listener != null) {
            listener.onMusicSelected(position, entity);
        }
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    static class MusicHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;

        MusicHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.music_img);
            nameView = itemView.findViewById(R.id.music_txt);
        }
    }

    public interface MusicAdapterListener {
        void onMusicSelected(int position, MusicEntity entity);

        void showMusicAdjust();

        void onOnlineMusicSelected(int position, MusicEntity entity, int start, int end);

        void openMusicLibrary();
    }
}
