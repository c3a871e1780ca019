/*
 * Aspect-ratio picker that shows eight ratio icons in a horizontal list. A click reports the
 * matching label to a RatioListener, and position 0 reports null. selectRatio highlights an item
 * by its label, and the list starts with position 0 selected.
 */
package com.prirara.video.music.beat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarel.libmusicbeat.R;
import com.zenrarel.libmusicbeat.binding.FragmentRatioBinding;
import com.prirara.video.music.beat.view.BaseRecyclerView;

import org.nordavia.lib.util.ScreenUtils;

public class RatioFragment extends Fragment {
    private FragmentRatioBinding binding;
    private RatioListener listener;
    /**
     * Parallel to ratioLabels by index: icon i and label i describe the same entry, so both arrays
     * must keep the same order and length.
     */
    private final int[] ratioIcons = {R.drawable.ratio_original, R.drawable.ratio_1_1, R.drawable.ratio_3_4, R.drawable.ratio_4_3, R.drawable.ratio_4_5, R.drawable.ratio_5_4, R.drawable.ratio_9_16, R.drawable.ratio_16_9};
    /**
     * Index 0 has no label, so choosing the first entry sends null to the listener.
     */
    private final String[] ratioLabels = {null, "1:1", "3:4", "4:3", "4:5", "5:4", "9:16", "16:9"};

    public interface RatioListener {
        void onRatioSelected(String ratio);
    }

    public void setListener(RatioListener listener) {
        this.listener = listener;
    }

    /**
     * A null ratio returns with no change, so this method cannot select the first entry. Otherwise
     * every label is compared and each match is selected, so "4:5" selects position 4. An unknown
     * label leaves the current selection as it is.
     */
    public void selectRatio(String ratio) {
        if (ratio == null) {
            return;
        }
        int i = 0;
        while (true) {
            if (i < this.ratioLabels.length) {
                if (this.ratioLabels[i] != null && this.ratioLabels[i].equals(ratio)) {
                    this.binding.recyclerView.setSelectedPosition(i);
                }
                i++;
            } else {
                return;
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentRatioBinding.inflate(inflater);
        return this.binding.getRoot();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.binding.recyclerView.setOrientation(RecyclerView.HORIZONTAL);
        this.binding.recyclerView.setItemSpacing(0, ScreenUtils.dip2px(requireContext(), 10.0f));
        this.binding.recyclerView.setItemFactory(new BaseRecyclerView.ItemHolder.Factory() {
            @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder.Factory
            public int getLayoutId() {
                return R.layout.edit_ratio_item;
            }

            @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder.Factory
            public int getItemCount() {
                // The count comes from the icon array, and each position also indexes ratioLabels
                // on click.
                return RatioFragment.this.ratioIcons.length;
            }

            @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder.Factory
            public BaseRecyclerView.ItemHolder createHolder(View itemView) {
                return new BaseRecyclerView.ItemHolder(itemView) {
                    private ImageView imageView;

                    @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder
                    protected void onInit() {
                        this.imageView = this.itemView.findViewById(R.id.imageView);
                    }

                    @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder
                    protected void onBind(int position) {
                        this.imageView.setImageResource(RatioFragment.this.ratioIcons[position]);
                    }

                    @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder
                    protected void onItemClick(int position) {
                        if (RatioFragment.this.listener != null) {
                            // Sends the label at the clicked index, which is null for position 0.
                            RatioFragment.this.listener.onRatioSelected(RatioFragment.this.ratioLabels[position]);
                        }
                    }

                    @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder
                    protected void onSelect() {
                        this.imageView.setSelected(true);
                    }

                    @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder
                    protected void onUnselect() {
                        this.imageView.setSelected(false);
                    }
                };
            }
        });
        // Starts with the first entry selected until the host calls selectRatio.
        this.binding.recyclerView.setSelectedPosition(0);
    }
}
