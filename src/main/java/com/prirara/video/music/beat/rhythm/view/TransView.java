/*
 * Shows the transition styles from the store in a five-column grid, 200 dp tall, and applies the
 * chosen style to one RhythmBean. setTransRes hands in that bean and highlights the entry whose
 * frag matches its current transition. A tap on an entry copies that entry's type and frag into
 * the bean's transition and passes the bean to the listener. The nested adapter tracks one
 * selected row and redraws only the old and new rows when the selection changes.
 */
package com.prirara.video.music.beat.rhythm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.bean.TransRes;
import com.prirara.video.music.beat.manager.TransResStore;
import com.prirara.video.music.beat.view.NormalOpBar;

import java.util.List;

public class TransView extends NormalOpBar {
    private RhythmBean rhythmBean;
    private List<TransRes> transResList;
    private TransListener listener;
    private TransAdapter adapter;

    public TransView(Context context) {
        super(context);
    }

    public TransView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBack() {
        dismiss();
    }

    @Override
    protected void onConfirm() {
        dismiss();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The adapter and the lookup in setTransRes use the same list object, so positions in both
        // agree.
        transResList = TransResStore.getInstance().getTransList();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        adapter = new TransAdapter(transResList);
        adapter.setOnItemClickListener((position, transRes) -> {
            // setTransRes must have been called before a tap reaches here, because the bean is
            // read without a check. With no listener set, the bean is left untouched and only the
            // highlight moves.
            if (listener != null) {
                rhythmBean.getTransRes().setTransType(transRes.getTransType());
                rhythmBean.getTransRes().setFrag(transRes.getFrag());
                listener.onTransSelected(rhythmBean);
            }
        });
        recyclerView.setAdapter(adapter);
        getContentView().getLayoutParams().height = SizeUtils.dp2px(200.0F);
        addContent(recyclerView);
    }

    @Override
    protected String getTitle() {
        return "Transition";
    }

    public void setListener(TransListener listener) {
        this.listener = listener;
    }

    /**
     * Needs init to have built the adapter first. The first entry whose frag equals the bean's by
     * == is chosen; with no match, position stays -1 and no row is highlighted.
     */
    public void setTransRes(RhythmBean rhythmBean) {
        this.rhythmBean = rhythmBean;
        int position = -1;
        for (TransRes info : transResList) {
            if (info.getFrag() == rhythmBean.getTransRes().getFrag()) {
                position = transResList.indexOf(info);
                break;
            }
        }
        adapter.setSelectedPosition(position);
    }


    public static class TransAdapter extends RecyclerView.Adapter<TransAdapter.TransViewHolder> {
        private final List<TransRes> transResList;
        /**
         * A value of -1 means no row is selected.
         */
        private int selectedPosition = -1;
        private OnItemClickListener itemClickListener;

        public interface OnItemClickListener {
            void onItemClick(int position, TransRes transRes);
        }

        public TransAdapter(List<TransRes> items) {
            this.transResList = items;
        }

        /**
         * Both the new and the previous rows are redrawn so the highlight moves in one step;
         * setting the current value again changes nothing.
         */
        public void setSelectedPosition(int position) {
            if (selectedPosition == position) {
                return;
            }
            int lastPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
            notifyItemChanged(lastPosition);
        }

        @Override
        public TransAdapter.TransViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transition_item, parent, false);
            return new TransAdapter.TransViewHolder(itemView);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onBindViewHolder(TransAdapter.TransViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // The corner radius of 20 is in pixels for the RoundedCorners transform.
            Glide.with(holder.itemView).load(transResList.get(position).getSelectIconRes())
                    .transform(new RoundedCorners(20)).into(holder.imageView);
            holder.imageView.setSelected(selectedPosition == position);
            // The handler keeps the position from bind time. It tells the item listener first and
            // then moves the highlight to this row.
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, transResList.get(position));
                }

                setSelectedPosition(position);

            });
            // Labels count from one with two digits: position 0 shows 01 and position 11 shows 12.
            holder.textView.setText(String.format("%02d", position + 1));
        }

        @Override
        public int getItemCount() {
            return transResList.size();
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public static class TransViewHolder extends RecyclerView.ViewHolder {
            public final ImageView imageView;
            public final TextView textView;

            public TransViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                textView = itemView.findViewById(R.id.textView);
            }
        }
    }

    public interface TransListener {
        void onTransSelected(RhythmBean rhythm);
    }
}
