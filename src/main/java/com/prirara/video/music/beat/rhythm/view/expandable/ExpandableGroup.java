/*
 * Holds one group's children, its display name and an expanded flag that only code in this package
 * can flip; the constructor copies the given elements into its own list, and a null or empty list
 * leaves that list empty.
 */
package com.prirara.video.music.beat.rhythm.view.expandable;

import com.prirara.video.music.beat.interfaces.GroupNameProvider;

import java.util.ArrayList;
import java.util.List;

public final class ExpandableGroup<T extends GroupNameProvider> {
    private boolean expanded = false;
    private List<T> children = new ArrayList<>();
    private String groupName;

    ExpandableGroup(List<T> children) {
        if (children != null && children.size() > 0) {
            this.children.addAll(children);
        }
    }

    List<T> getChildren() {
        return children;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isExpanded() {
        return expanded;
    }

    void toggleExpanded() {
        expanded = !expanded;
    }
}
