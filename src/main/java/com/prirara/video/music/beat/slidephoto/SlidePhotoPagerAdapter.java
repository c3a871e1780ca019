/*
 * Turns the group map into pager pages in a fixed, sorted title order. Titles are copied from the
 * map's keys once, in the constructor, so later changes to the map's keys do not change getCount
 * or the page order. Each page is a four-column grid with a SlidePhotoAdapter over the group's
 * list. destroyItem detaches the page from the pager, which SlidePhotosFragment watches to end
 * that page's lifecycle.
 */
package com.prirara.video.music.beat.slidephoto;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.nordavia.lib.util.ScreenUtils;

/**
 * One page per group. Each page is a LifecycleRecyclerView created on demand and tagged with its
 * title.
 */
public class SlidePhotoPagerAdapter extends PagerAdapter  {
    
    /**
     * A snapshot of the group keys in display order; index i here is page i.
     */
    private List<String> titles = new ArrayList<>();
    private Map<String, List<SlidePhotoActivity.PhotoItem>> groups;
    private SlidePhotoAdapter.OnPhotoClickListener clickListener;
    
    public SlidePhotoPagerAdapter(Map<String, List<SlidePhotoActivity.PhotoItem>> groups, SlidePhotoAdapter.OnPhotoClickListener listener) {
        this.groups = groups;
        this.clickListener = listener;
        if (groups != null) {
            Set<String> keys = groups.keySet();
            try {
                this.titles.addAll(keys);
                // "All" sorts first in any letter case and an empty title last. The other titles use
                // String.compareTo, so capitals come before lowercase, e.g. "Camera", "Screenshots",
                // "downloads".
                Collections.sort(titles, (o1, o2) -> {
                    // Example: for o1 = "" and o2 = "Camera" this returns 1, so the empty title
                    // goes after; two empty titles give 0.
                    if (TextUtils.isEmpty(o1) || TextUtils.isEmpty(o2)) {
                        return TextUtils.isEmpty(o1) ? (TextUtils.isEmpty(o2) ? 0 : 1) : -1;
                    } else {
                        if (o1.equalsIgnoreCase("All")) {
                            return -1;
                        } else if (o2.equalsIgnoreCase("All")){
                            return 1;
                        }
                        return o1.compareTo(o2);
                    }
                   
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) object;
            // Removing the view from its parent is what fires onChildViewRemoved in the pager's
            // hierarchy listener.
            if (recyclerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
            }
        }
    }
    
    @Override
    public int getCount() {
        return titles.size();
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        if (position >= 0 && position < titles.size()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LifecycleRecyclerView listView = new LifecycleRecyclerView(container.getContext());
        // Four columns, with 175 dp of space left below the last row.
        listView.setLayoutManager(new GridLayoutManager(container.getContext(), 4, RecyclerView.VERTICAL, false));
        listView.setPadding(0, 0, 0, ScreenUtils.dip2px(container.getContext(), 175));
        if (groups != null && position >= 0 && position < titles.size()) {
            String key = titles.get(position);
            listView.setAdapter(new SlidePhotoAdapter(groups.get(key), clickListener, listView));
            // The tag is set before the list is added to the container and laid out, so
            // SlidePhotoAdapter's binds and the fragment's event filter both see the group key.
            listView.setTag(key);
        }
        container.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return listView;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the page key, so comparing identity is
        // enough.
        return view == o;
    }
    
}
