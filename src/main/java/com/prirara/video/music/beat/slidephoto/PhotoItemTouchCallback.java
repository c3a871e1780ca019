/*
 * Drives drag-to-reorder for the selected-photos grid. A long press starts a drag in any of the
 * four directions, swiping is off, and each move step is forwarded to the adapter's movePhoto. The
 * dragged cell is enlarged when the drag begins, and clearView restores its scale when the drag
 * ends.
 */
package com.prirara.video.music.beat.slidephoto;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PhotoItemTouchCallback extends ItemTouchHelper.Callback {
    
    private SlideSelectedFragment.SelectedPhotosAdapter adapter;
    
    public PhotoItemTouchCallback(SlideSelectedFragment.SelectedPhotosAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        adapter.movePhoto(srcHolder, targetHolder);
        return true;
    }
    
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        
        // In the idle state the holder passed in may be null, so only an active drag enlarges a
        // cell.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            adapter.enlargeItem(viewHolder);
        }
    }
    
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }
    
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
    
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
    
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    
    }
    
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Skips the scale reset while RecyclerView is in a layout pass; during a drag, movePhoto
        // also resets the source scale after each step.
        if (!recyclerView.isComputingLayout()) {
            adapter.resetItemScale(viewHolder);
        }
    }
    
}
