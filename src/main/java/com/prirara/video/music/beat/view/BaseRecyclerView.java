/*
 * Wraps a RecyclerView with a linear layout, an inner adapter built from the factory, and spacing
 * done by an item decoration. The factory supplies the layout, the row count and the holders. Each
 * holder gets onInit once when it is created, then onBind followed by onSelect or onUnselect on
 * every bind. A tap calls onItemClick and then setSelectedPosition, which rebinds the old and new
 * rows so their holders update. The selection is kept as an adapter position and is not shifted
 * when rows are added or removed.
 */
package com.prirara.video.music.beat.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows come from an ItemHolder.Factory and of which one row at a time is selected.
 * A tap reports the row to its holder and selects it.
 */
public class BaseRecyclerView extends RecyclerView {
    private ItemHolder.Factory factory;
    /**
     * -1 means no row is selected. A position the adapter never binds is also never shown as
     * selected.
     */
    private int selectedPosition = -1;
    private int edgeSpacing;
    private int itemSpacing;

    public BaseRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Vertical by default. setOrientation can change this later, and the decoration reads the
        // current orientation on each layout.
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                // edgeSpacing before the first row and after the last, itemSpacing between rows.
                int position = parent.getChildAdapterPosition(view);
                // Example with three rows, edgeSpacing 16 and itemSpacing 8: row 0 gets 16 before,
                // rows 1 and 2 get 8 before, and row 2 gets 16 after. A single row gets 16 on both
                // sides.
                int before = position == 0 ? edgeSpacing : itemSpacing;
                // Without a factory, no row gets trailing edge spacing.
                int after = factory != null && position == factory.getItemCount() - 1 ? edgeSpacing : 0;
                if (((LinearLayoutManager) getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL) {
                    outRect.set(before, 0, after, 0);
                } else {
                    outRect.set(0, before, 0, after);
                }
            }
        });
    }

    /**
     * RecyclerView.HORIZONTAL (0) or RecyclerView.VERTICAL (1).
     */
    public void setOrientation(int orientation) {
        ((LinearLayoutManager) getLayoutManager()).setOrientation(orientation);
    }

    public void setItemSpacing(int edgeSpacing, int itemSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.itemSpacing = itemSpacing;
        // Offsets are cached per row, so they must be invalidated before the new spacing shows.
        invalidateItemDecorations();
    }

    public void setItemFactory(ItemHolder.Factory factory) {
        this.factory = factory;
        // Each call makes a new adapter, which rebinds every row. selectedPosition is kept, so it
        // now indexes the new factory's rows.
        setAdapter(new ItemAdapter());
    }

    /**
     * Moves the selection: the old row is told onUnselect and the new one onSelect when they are
     * bound again.
     */
    public void setSelectedPosition(int position) {
        int last = selectedPosition;
        selectedPosition = position;
        if (getAdapter() != null) {
            // Negative positions, including -1 for none, are not notified.
            if (last >= 0) {
                getAdapter().notifyItemChanged(last);
            }
            if (position >= 0) {
                getAdapter().notifyItemChanged(position);
            }
        }
    }

    private class ItemAdapter extends Adapter<ItemHolder> {
        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(factory.getLayoutId(), parent, false);
            ItemHolder holder = factory.createHolder(view);
            // Runs once per created holder, not again when the holder is reused.
            holder.onInit();
            view.setOnClickListener(v -> {
                // The position is read at tap time because a holder is reused across rows. It is
                // NO_POSITION while the row is being removed or the data is stale, and such taps
                // are ignored.
                int position = holder.getAdapterPosition();
                if (position != NO_POSITION) {
                    holder.onItemClick(position);
                    // The holder hears the click before the selection moves; onSelect follows only
                    // when the row is rebound.
                    setSelectedPosition(position);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            holder.onBind(position);
            // Both branches run on each bind, so a reused holder drops the state of the row it
            // showed before.
            if (position == selectedPosition) {
                holder.onSelect();
            } else {
                holder.onUnselect();
            }
        }

        @Override
        public int getItemCount() {
            return factory.getItemCount();
        }
    }

    public abstract static class ItemHolder extends ViewHolder {
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
        }

        protected abstract void onInit();

        protected abstract void onBind(int position);

        protected abstract void onItemClick(int position);

        protected abstract void onSelect();

        protected abstract void onUnselect();

        public interface Factory {
            int getLayoutId();

            int getItemCount();

            ItemHolder createHolder(View view);
        }
    }
}
