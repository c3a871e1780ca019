/*
 * Background panel with five opacity buttons and a horizontal strip of palette colours. User
 * choices go to an OpacityListener as a percentage or a colour value. The host can push current
 * state back in through selectOpacity and scrollToColor. The opacity buttons act as a single
 * choice: each change clears all five buttons before marking one.
 */
package com.prirara.video.music.beat.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarel.libmusicbeat.R;
import com.zenrarel.libmusicbeat.binding.BackgroundFragmentBinding;
import com.prirara.video.music.beat.view.BaseRecyclerView;
import com.prirara.video.music.beat.view.ColorView;

import org.nordavia.lib.color.ColorPalette;
import org.nordavia.lib.util.ScreenUtils;

public class OpacityFragment extends Fragment {
    private BackgroundFragmentBinding binding;
    /**
     * May stay null. Every callback checks it first, and the button highlight still changes
     * without a listener.
     */
    private OpacityListener listener;

    /**
     * onOpacitySelected receives only 0, 25, 50, 75 or 100 from this fragment. onColorSelected
     * receives the ColorPalette colour at the clicked position.
     */
    public interface OpacityListener {
        void onColorSelected(int color);

        void onOpacitySelected(int opacity);
    }

    /**
     * Clears all five buttons, which keeps at most one marked after any selection.
     */
    private void clearSelection() {
        this.binding.blurImage1.setSelected(false);
        this.binding.blurImage2.setSelected(false);
        this.binding.blurImage3.setSelected(false);
        this.binding.blurImage4.setSelected(false);
        this.binding.blurImage5.setSelected(false);
    }

    // Highlights the button for the given opacity percentage; other values leave every button cleared.
    public void selectOpacity(int opacity) {
        clearSelection();
        ImageView selectedView;
        if (opacity == 0) {
            selectedView = this.binding.blurImage1;
        } else if (opacity == 25) {
            selectedView = this.binding.blurImage2;
        } else if (opacity == 50) {
            selectedView = this.binding.blurImage3;
        } else if (opacity == 75) {
            selectedView = this.binding.blurImage4;
        } else if (opacity == 100) {
            selectedView = this.binding.blurImage5;
        } else {
            return;
        }
        selectedView.setSelected(true);
    }

    /**
     * Converts the colour to its palette index and selects that position in the strip.
     */
    public void scrollToColor(int color) {
        this.binding.recyclerView.setSelectedPosition(ColorPalette.indexOfColor(color));
    }

    public void setListener(OpacityListener listener) {
        this.listener = listener;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the binding's root is returned as a detached view.
        this.binding = BackgroundFragmentBinding.inflate(inflater);
        return this.binding.getRoot();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each opacity button runs the same three steps with its own value: clear all, notify the
        // listener, then mark itself.
        this.binding.blurImage1.setOnClickListener(v -> {
            clearSelection();
            if (this.listener != null) {
                this.listener.onOpacitySelected(0);
            }
            this.binding.blurImage1.setSelected(true);
        });
        this.binding.blurImage2.setOnClickListener(v -> {
            clearSelection();
            if (this.listener != null) {
                this.listener.onOpacitySelected(25);
            }
            this.binding.blurImage2.setSelected(true);
        });
        this.binding.blurImage3.setOnClickListener(v -> {
            clearSelection();
            if (this.listener != null) {
                this.listener.onOpacitySelected(50);
            }
            this.binding.blurImage3.setSelected(true);
        });
        this.binding.blurImage4.setOnClickListener(v -> {
            clearSelection();
            if (this.listener != null) {
                this.listener.onOpacitySelected(75);
            }
            this.binding.blurImage4.setSelected(true);
        });
        this.binding.blurImage5.setOnClickListener(v -> {
            clearSelection();
            if (this.listener != null) {
                this.listener.onOpacitySelected(100);
            }
            this.binding.blurImage5.setSelected(true);
        });
        // The colour strip scrolls horizontally, with item spacing built from a 10dp value
        // converted to pixels.
        this.binding.recyclerView.setOrientation(RecyclerView.HORIZONTAL);
        this.binding.recyclerView.setItemSpacing(0, ScreenUtils.dip2px(requireContext(), 10.0f));
        this.binding.recyclerView.setItemFactory(new BaseRecyclerView.ItemHolder.Factory() {
            @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder.Factory
            public int getLayoutId() {
                return R.layout.edit_background_item;
            }

            @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder.Factory
            public int getItemCount() {
                // One item per palette colour, in palette order.
                return ColorPalette.colorCount;
            }

            @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder.Factory
            public BaseRecyclerView.ItemHolder createHolder(View itemView) {
                return new BaseRecyclerView.ItemHolder(itemView) {
                    private ColorView colorView;

                    @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder
                    @SuppressLint({"ResourceType"})
                    protected void onInit() {
                        // Looks up the colour view once per holder and sets it to a non-oval
                        // shape.
                        this.colorView = this.itemView.findViewById(R.id.colorView);
                        this.colorView.setOval(false);
                    }

                    @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder
                    protected void onBind(int position) {
                        // The adapter position is used directly as the palette index.
                        this.colorView.setColor(ColorPalette.getColor(position));
                    }

                    @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder
                    protected void onItemClick(int position) {
                        // Reports only the colour. The checked look is applied through onSelect
                        // and onUnselect.
                        if (OpacityFragment.this.listener != null) {
                            OpacityFragment.this.listener.onColorSelected(ColorPalette.getColor(position));
                        }
                    }

                    @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder
                    protected void onSelect() {
                        this.colorView.setChecked(true);
                    }

                    @Override // com.prirara.video.music.beat.view.BaseRecyclerView.ItemHolder
                    protected void onUnselect() {
                        this.colorView.setChecked(false);
                    }
                };
            }
        });
    }
}
