/*
 * Flattens a list of groups into one RecyclerView list where one group at a time is expanded, with
 * its child rows placed right after its header row. Adapter positions are mapped back to group and
 * child indexes through expandedGroup: headers up to the expanded one keep their own index, its
 * children fill the next rows, and later headers are shifted by the child count. A header click
 * collapses the open group, expands the clicked one with range notifications, then scrolls. A
 * child click, or a bind started by notifyChildChanged, reaches selectChild, which calls
 * onChildSelected, redraws the highlighted rows and scrolls the row toward the screen center.
 */
package com.prirara.video.music.beat.rhythm.view.expandable;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prirara.video.music.beat.interfaces.GroupNameProvider;

import org.nordavia.lib.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ExpandableRecyclerAdapter<T extends GroupNameProvider> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept in the order given, so a group's index here is the group index used everywhere else.
     */
    private final List<ExpandableGroup<T>> groups = new ArrayList<>();
    /**
     * Index of the single expanded group, or -1 for none; every mapping from adapter position to
     * group or child reads it.
     */
    private int expandedGroup = -1;
    private ExpandableRecyclerView recyclerView;
    /**
     * Children per row, used by scrollToChildren; it stays 3 when no recycler view is passed in.
     */
    private int columnCount = 3;
    private int itemWidth;
    private int screenWidth;
    /**
     * Group index of the highlighted header, -1 for none.
     */
    private int selectedGroup = -1;
    /**
     * Holds an adapter position of a child row, not an index inside the group.
     */
    private int selectedChild = -1;
    /**
     * Adapter position of a child row to select the next time it is bound, -1 for none.
     */
    private int pendingScrollPosition = -1;


    /**
     * Each inner list becomes one group named after its first child's groupName(); an empty inner
     * list gives a group with a null name.
     */
    public ExpandableRecyclerAdapter(List<List<T>> groupModels, ExpandableRecyclerView recyclerView) {
        if (groupModels != null && groupModels.size() > 0) {
            for (List<T> children : groupModels) {
                ExpandableGroup<T> group = new ExpandableGroup<T>(children);
                if(children.size() > 0) {
                    group.setGroupName(children.get(0).groupName());
                }

                groups.add(group);
            }
        }

        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            screenWidth = ScreenUtils.getScreenWidth(recyclerView.getContext());
            itemWidth = ScreenUtils.dip2px(recyclerView.getContext(), 84); //item width
            // Whole columns that fit: a 1080 px screen with 252 px items gives 4; a result of 0 is
            // raised to 1.
            columnCount = screenWidth / itemWidth;
            if (columnCount <= 0) {
                columnCount = 1;
            }
        }
    }

    /**
     * @return layout resource of a group item
     */
    protected abstract int getGroupLayoutId();

    /**
     * @return layout resource of a child item
     */
    protected abstract int getChildLayoutId();

    /**
     * @param holder    group view holder
     * @param position  index of the group
     * @param groupName name of the group, empty if none
     */
    protected abstract void onBindGroup(GroupViewHolder holder, int position, String groupName);

    /**
     * groupIndexOfChild is -1 and childItem is null when no child matches the position.
     *
     * @param holder            child view holder
     * @param groupIndexOfChild index of the child inside the expanded group
     * @param childItem         child item
     */
    protected abstract void onBindChild(ChildViewHolder holder, int groupIndexOfChild, T childItem);

    /**
     * @param groupPosition     index of the expanded group
     * @param groupIndexOfChild index of the selected child inside that group
     * @param childItem         selected child item
     */
    protected abstract void onChildSelected(int groupPosition, int groupIndexOfChild, T childItem);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof ExpandableRecyclerAdapter.GroupViewHolder) {
                //group
                ExpandableGroup<T> groupItem = null;
                // A header at or before the expanded one, or any header when nothing is expanded,
                // sits at its own group index.
                if (position <= expandedGroup && position >= 0 || expandedGroup == -1) {
                    groupItem = groups.get(position);
                    ((GroupViewHolder) holder).position = position;
                } else if (expandedGroup < groups.size()) {
                    // A header after the expanded group is shifted by that group's child rows:
                    // expandedGroup 1 with 4 children puts group 2 at row 6, and 6 - 4 = 2.
                    int groupIndex = position - groups.get(expandedGroup).getChildren().size();
                    if (groupIndex >= 0 && groupIndex < groups.size()) {
                        groupItem = groups.get(groupIndex);
                        ((GroupViewHolder) holder).position = groupIndex;
                    }
                }

                // expandGroup sets selectedGroup to the group it expands, and that header sits at
                // its own index, so comparing with the adapter position finds it.
                if (position == selectedGroup) {
                    holder.itemView.setSelected(true);
                } else {
                    holder.itemView.setSelected(false);
                }

                // If no group matched, the index stored at the holder's previous bind is passed
                // with an empty name.
                onBindGroup((GroupViewHolder) holder, ((GroupViewHolder) holder).position, groupItem == null ? "" : groupItem.getGroupName());
            } else {
                //child
                T childItem = null;
                int index = -1;

                if (expandedGroup >= 0 && expandedGroup < groups.size() && position > expandedGroup) {
                    List<T> list = groups.get(expandedGroup).getChildren();
                    // Child index inside the expanded group: expandedGroup 1 and row 3 give child
                    // 1.
                    index = position - expandedGroup - 1;

                    if (index >= 0 && index < list.size()) {
                        childItem = list.get(index);
                    }
                }

                // set cur item selected
                if (expandedGroup == selectedGroup && position == selectedChild) {
                    holder.itemView.setSelected(true);
                } else {
                    holder.itemView.setSelected(false);
                }

                onBindChild((ChildViewHolder)holder, index, childItem);

                try{
                    if(pendingScrollPosition == position){
                        // Cleared before selecting, because selectChild calls notifyItemChanged on
                        // this same row, which binds it again; otherwise each bind would select it
                        // anew.
                        pendingScrollPosition = -1;

                        if (recyclerView != null) {
                            // Deferred because this runs during binding, and RecyclerView throws
                            // IllegalStateException for adapter notifications made while it
                            // computes layout.
                            recyclerView.runWhenLaidOut(() ->{
                                selectChild(position, holder.itemView);
                            });
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for child rows; every other type gets a header holder.
        if (viewType == 1) {
            return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(getChildLayoutId(), parent, false));
        } else {
            return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(getGroupLayoutId(), parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        //0:group, 1:child
        if (isChildPosition(position)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;

        try {
            // Row count is the number of groups plus the children of the expanded group while its
            // flag is set.
            if (groups.size() > 0) {
                count = groups.size();
                if (expandedGroup >= 0 && expandedGroup < groups.size()) {
                    if (groups.get(expandedGroup).isExpanded()) {
                        count += groups.get(expandedGroup).getChildren().size();
                    } else {
                        groups.get(expandedGroup).toggleExpanded();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     *
     * @param position index of child in group which is selected.
     */
    public void notifyChildChanged(int position){
        if(expandedGroup >= 0){
            // Turns a child index into its adapter position: expandedGroup 2 and child 0 give row
            // 3; binding that row then selects it.
            pendingScrollPosition = expandedGroup + position + 1;
            notifyItemChanged(pendingScrollPosition);
        }
    }

    /**
     * @param adapterPosition adapter position of the clicked group view
     * @param groupIndex      index of the clicked group
     */
    public void onGroupClick(final int adapterPosition, int groupIndex) {
        // Only the expanded header's adapter position equals expandedGroup, so clicking it
        // collapses; any other header expands its own group.
        if (adapterPosition == expandedGroup) {
            collapseGroup(groupIndex);
        } else {
            expandGroup(groupIndex);
            // Scrolling comes after expansion so the child rows already exist as targets.
            scrollToChildren(groupIndex);
        }
    }

    private void expandGroup(int position) {
        try {
            // The open group is collapsed first, so its removal is notified while the old
            // positions still hold; collapse also clears selectedGroup, which is set again next.
            collapseGroup(expandedGroup);

            selectedGroup = position;
            selectedChild = -1;

            if (position >= 0 && position < groups.size()) {
                if (!groups.get(position).isExpanded()) {
                    expandedGroup = position;
                    groups.get(position).toggleExpanded();

                    // Once the old group is collapsed this header sits at its own index, so its
                    // children go in right after it.
                    notifyItemRangeInserted(expandedGroup + 1, groups.get(position).getChildren().size());
                }
            }

            notifyItemChanged(selectedGroup);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void collapseGroup(int position) {
        try{
            // Remembered so the previously highlighted header is redrawn without highlight after
            // the fields are cleared.
            int preGroup = selectedGroup;
            selectedGroup = -1;
            selectedChild = -1;

            if (position >= 0 && position < groups.size()) {
                if (groups.get(position).isExpanded()) {
                    if (expandedGroup >= 0) {
                        groups.get(position).toggleExpanded();
                        // Notified before expandedGroup is reset, since the first removed row is
                        // computed from it.
                        notifyItemRangeRemoved(expandedGroup + 1, groups.get(position).getChildren().size());
                    }

                    expandedGroup = -1;
                }
            }

            notifyItemChanged(preGroup);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void scrollToChildren(final int position) {
        try {
            if (recyclerView != null) {
                // Group 2 with 2 children and 4 columns scrolls to row 4, its last child; with 6
                // children it scrolls to row 6, the end of the first row.
                if (groups.get(position).getChildren().size() < columnCount) {
                    recyclerView.smoothScrollToPosition(position + groups.get(position).getChildren().size());//scroll to the last child
                } else {
                    recyclerView.smoothScrollToPosition(position + columnCount);//scroll to the end of the first row of children
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean isChildPosition(int position) {
        // True only when a valid group is expanded and the position lies from expandedGroup + 1 to
        // expandedGroup + child count; expandedGroup 1 with 4 children gives rows 2 to 5.
        return !(expandedGroup < 0 || expandedGroup >= groups.size() || groups.get(expandedGroup).getChildren() == null || position <= expandedGroup || position > expandedGroup + groups.get(expandedGroup).getChildren().size());
    }

    private void selectChild(int position, View itemView) {
        // onChildSelected is called only for rows that map to a child of the expanded group; the
        // selection fields below change in every case.
        if(!(expandedGroup < 0 || expandedGroup >= groups.size()) && position > expandedGroup) {
            List<T> children = groups.get(expandedGroup).getChildren();
            int index = position - expandedGroup - 1;

            if (index >= 0 && index < children.size()) {
                onChildSelected(expandedGroup, index, children.get(index));
            }
        }

        // Both the old and new rows are rebound so one loses its highlight and the other gains it;
        // the old value is -1 on a first selection.
        int preChild = selectedChild;
        selectedChild = position;

        notifyItemChanged(preChild);
        notifyItemChanged(selectedChild);

        // scroll so that the selected item moves towards the screen center
        if (recyclerView != null) {
            // How far the item's center lies right of the screen center: left 900, width 200 on a
            // 1080 px screen gives 900 - 540 + 100 = 460. Only positive offsets are passed to
            // smoothScrollBy.
            int offsetX = (int) ((itemView.getLeft() - (float) screenWidth / 2) + (float) itemView.getWidth() / 2);
            if (offsetX > 0) {
                recyclerView.smoothScrollBy(offsetX, 0);
            }
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        /**
         * findView stores each view found by id; an id that isn't found is not stored and is
         * searched again on every call.
         */
        private Map<Integer, View> viewCache = new HashMap<>();
        /**
         * Group index set at the last bind, not an adapter position; -1 until the holder is first
         * bound.
         */
        int position = -1;

        GroupViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        // The first value comes from getAdapterPosition(), the second is the group
                        // index stored at the last bind. Negative positions are ignored.
                        onGroupClick(position, GroupViewHolder.this.position);
                    }
                }
            });
        }

        @SuppressWarnings("unchecked")
        public <D extends View> D findView(int id) {
            View subView = viewCache.get(id);
            if (subView == null) {
                subView = itemView.findViewById(id);
                if (subView != null) {
                    viewCache.put(id, subView);
                }
            }
            return (D) subView;
        }
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        private Map<Integer, View> viewCache = new HashMap<>();

        ChildViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int position = getAdapterPosition();

                        if (position >= 0) {
                            // Passes this row's adapter position and its own view, so the
                            // centering offset is measured from the clicked row.
                            selectChild(position, itemView);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        @SuppressWarnings("unchecked")
        public <D extends View> D findView(int id) {
            View subView = viewCache.get(id);
            if (subView == null) {
                subView = itemView.findViewById(id);
                if (subView != null) {
                    viewCache.put(id, subView);
                }
            }
            return (D) subView;
        }
    }
}
