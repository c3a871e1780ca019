/*
 * RecyclerView decoration that sets only left and right offsets, based on each item's adapter
 * position, with separate margins for the first, middle and last items.
 */
package com.prirara.video.music.beat.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int firstMargin;
    private int lastMargin;
    private int middleMargin;

    public ItemSpacingDecoration(int firstMargin, int lastMargin, int middleMargin) {
        this.firstMargin = firstMargin;
        this.lastMargin = lastMargin;
        this.middleMargin = middleMargin;
    }

    // Horizontal spacing only: the first item gets its own left margin, the last one also gets a right margin
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // -1 means the view has no adapter position, for example while it is being removed; the
        // method returns without setting offsets.
        if (position == -1) {
            return;
        }
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        // With three items, item 0 gets firstMargin on the left, item 1 gets middleMargin, and
        // item 2 gets middleMargin on the left and lastMargin on the right. A single item takes
        // the position-0 branch and gets no right margin.
        if (position == 0) {
            left = firstMargin;
        } else if (position == parent.getAdapter().getItemCount() - 1) {
            left = middleMargin;
            right = lastMargin;
        } else {
            left = middleMargin;
        }
        rect.set(left, top, right, bottom);
    }
}
