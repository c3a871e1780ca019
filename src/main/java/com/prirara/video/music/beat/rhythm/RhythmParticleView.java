/*
 * A horizontal, scrollable strip of particle-effect icons, shown inside a NormalOpBar panel. init
 * builds the RecyclerView and its adapter, setParticles supplies the list, and the adapter draws
 * each entry as an icon with an "E<n>" label. selectedIndex is shared by both paths: a tap tells
 * the listener and then selects the item, while setComponents selects an item by name after a 500
 * ms delay and does not tell the listener. setComponents loops over the list given to
 * setParticles, so setParticles must be called first.
 */
package com.prirara.video.music.beat.rhythm;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.bean.Components;
import com.prirara.video.music.beat.rhythm.view.CircleImageView;
import com.prirara.video.music.beat.ui.decoration.ItemSpacingDecoration;
import com.prirara.video.music.beat.view.LinearGradientTextView;
import com.prirara.video.music.beat.view.NormalOpBar;

import org.nordavia.lib.util.ScreenUtils;

import java.util.List;

/**
 * desc   : 粒子效果源条目列表
 */
public class RhythmParticleView extends NormalOpBar {
    /**
     * Created in init, and also used by the adapter to scroll after a selection.
     */
    private RecyclerView recyclerView;
    /**
     * Holds the same list reference passed to setParticles; the adapter reads positions from it
     * directly.
     */
    private List<Components> particles;
    private ParticleAdapter adapter;
    /**
     * Position of the highlighted item, or -1 before anything is selected; onBindViewHolder
     * compares each position against it.
     */
    private int selectedIndex = -1;
    private OnParticleSelectedListener listener;
    /**
     * Used only to work out the scroll distance that centres a tapped item.
     */
    private int screenWidth;

    public RhythmParticleView(@NonNull Context context) {
        super(context);
    }

    public RhythmParticleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RhythmParticleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBack() {
        // Back and confirm both just close the panel; neither one resets selectedIndex.
        this.dismiss();
    }

    @Override
    protected void onConfirm() {
        this.dismiss();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        recyclerView = new RecyclerView(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        final int spacing =  ScreenUtils.dip2px(context, 10.0f);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(spacing, spacing, spacing));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ParticleAdapter();
        recyclerView.setAdapter(adapter);
        addContent(recyclerView);
    }

    @Override
    protected String getTitle() {
        return "Effect";
    }

    /**
     * The first particle whose name equals components' name is selected; a null argument or no
     * match does nothing.
     */
    public void setComponents(Components components) {
        if (components == null) {
            return;
        }
        for (Components particle : particles) {
            if (components.getName().equals(particle.getName())) {
                // wait for the list to be laid out before selecting and scrolling to the item
                new Handler().postDelayed(() -> {
                    if (adapter != null) {
                        // Looked up inside the delayed task, so the position reflects the list as
                        // it is when the task runs.
                        int position = particles.indexOf(particle);
                        // An item scrolled out of view has no holder, so no view is passed.
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                        adapter.selectItem(position, viewHolder != null ? viewHolder.itemView : null);
                    }
                }, 500);
                // Only the first matching name is scheduled for selection.
                break;
            }
        }
    }

    class ParticleAdapter extends RecyclerView.Adapter<ParticleAdapter.ParticleViewHolder> {

        class ParticleViewHolder extends RecyclerView.ViewHolder {
            CircleImageView image;
            LinearGradientTextView name;

            ParticleViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.rhythm_vv_img);
                name = itemView.findViewById(R.id.vv_name);
                // getAdapterPosition returns -1 while a holder is being removed, so the listener
                // is only told about positions inside the list.
                itemView.setOnClickListener(v -> {
                    final int position = getAdapterPosition();
                    if (particles != null && position >= 0 && position < particles.size()) {
                        if (listener != null) {
                            listener.onParticleSelected(particles.get(position));
                        }
                    }
                    selectItem(position, v);
                });
            }

        }

        @NonNull
        @Override
        public ParticleAdapter.ParticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rhythm_rhythm_particke_vv, parent, false);
            return new ParticleAdapter.ParticleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ParticleAdapter.ParticleViewHolder holder, int position) {
            final Components components = particles.get(position);
            com.bumptech.glide.Glide.with(holder.itemView.getContext())
                    .load("file:///android_asset/" + components.getIcon())
                    .into(holder.image);
            // The selected flag drives the row's highlighted look, and rebinding clears it on
            // recycled rows.
            if (selectedIndex == position) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
            // Labels count from one, so position 0 shows "E1".
            holder.name.setText("E" + (position + 1));
            holder.name.refreshGradient();
        }


        @Override
        public int getItemCount() {
            // Reports zero rows until setParticles has supplied a list.
            return particles != null ? particles.size() : 0;
        }

        /**
         * The previous and new rows are both rebound, so onBindViewHolder moves the selected state
         * from previousIndex to position. A null itemView, an item out of view, is scrolled into view
         * instead.
         */
        public void selectItem(int position, View itemView) {
            final int previousIndex = selectedIndex;
            selectedIndex = position;
            notifyItemChanged(previousIndex);
            notifyItemChanged(selectedIndex);
            // For a tapped row the scroll is left + width/2 - screenWidth/2; with a 1080 px
            // screen, left 900 and width 200 that is 900 - 540 + 100 = 460 px, which brings the
            // row's centre to x 540.
            if (recyclerView != null) {
                if (itemView == null) {
                    recyclerView.smoothScrollToPosition(position);
                } else {
                    // scroll so that the selected item ends up centred on screen
                    recyclerView.smoothScrollBy((int) ((itemView.getLeft() - screenWidth / 2.0f) + itemView.getWidth() / 2.0f) , 0);
                }
            }
        }
    }

    /**
     * Fired only by taps, with the Components at the tapped position.
     */
    public interface OnParticleSelectedListener {
        void onParticleSelected(Components particle);
    }

    public void setOnParticleSelectedListener(OnParticleSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Does not reset selectedIndex, so a new list keeps the old highlighted position.
     */
    public void setParticles(List<Components> particles) {
        this.particles = particles;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
