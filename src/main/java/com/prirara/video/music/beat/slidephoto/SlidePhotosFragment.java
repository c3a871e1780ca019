/*
 * Shows the photo groups as tabs over a ViewPager once the shared SlidePhotoViewModel publishes
 * them, and keeps each page's grid in step with selection changes. bindPhotoGroups builds the
 * pager only for the first non-empty map. A hierarchy listener on the pager starts each page's
 * lifecycle when the page view is added, subscribes the page to getEvents with itself as owner,
 * and destroys that lifecycle when the page is removed. Taps on a photo are passed to the view
 * model's selectBean.
 */
package com.prirara.video.music.beat.slidephoto;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dj.music.beat.video.maker.R;
import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Map;

public class SlidePhotosFragment extends Fragment {
    
    private View rootView;
    private SlidePhotoViewModel viewModel;
    
    private TabLayout tabLayout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_slide_photos, container, false);
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null) return;
        // Uses the activity as the ViewModelProvider scope, so the activity and both fragments
        // share one view model.
        viewModel = new ViewModelProvider(this.getActivity()).get(SlidePhotoViewModel.class);
        viewModel.getGroupedBeans().observe(this.getActivity(), this::bindPhotoGroups);
    }
    
    
    private void bindPhotoGroups(Map<String, List<SlidePhotoActivity.PhotoItem>> groups) {
        // A non-null tabLayout marks the pager as already built, so later emissions of the grouped
        // map are ignored.
        if (tabLayout != null || rootView == null || groups == null || groups.size() <= 0) {
            return;
        }
        
        tabLayout = rootView.findViewById(R.id.f_photo_tabs);
        ViewPager viewPager = rootView.findViewById(R.id.f_photo_list);
        // Keeps up to three pages on each side of the current one alive, so their event
        // subscriptions stay active too.
        viewPager.setOffscreenPageLimit(3);
        // Registered before setAdapter so that the first pages the adapter adds are also seen
        // here.
        viewPager.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof LifecycleRecyclerView) {
                    LifecycleRecyclerView listView = (LifecycleRecyclerView) child;
                    listView.markStarted();
                    if (viewModel != null) {
                        // The page view is the lifecycle owner, so this observer is active only
                        // between markStarted and markDestroyed and is dropped once the page is
                        // destroyed.
                        viewModel.getEvents().observe(listView, eventMeta -> {
                            if (eventMeta != null) {
                                // Event type 19 redraws the whole page; any other event refreshes
                                // only the cells that show the event's photo.
                                if (eventMeta.type == 19) {
                                    RecyclerView.Adapter adapter = listView.getAdapter();
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                } else {
                                    if (eventMeta.bean != null && eventMeta.bean.getTags() != null) {
                                        for (String tag : eventMeta.bean.getTags()) {
                                            if (!TextUtils.isEmpty(tag)) {
                                                // A tag like "Camera__12" splits into "Camera" and
                                                // "12", so only the page tagged "Camera" refreshes
                                                // item 12. A photo shown on several pages carries
                                                // one tag per page.
                                                String[] args = tag.split("__");
                                                if (args.length > 0) {
                                                    String tagName = args[0];
                                                    if (TextUtils.equals((String) child.getTag(), tagName)) {
                                                        RecyclerView.Adapter adapter = listView.getAdapter();
                                                        if (adapter != null) {
                                                            if (args.length > 1) {
                                                                int position = -1;
                                                                try {
                                                                    position = Integer.valueOf(args[1]);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                // A position that fails to parse stays -1 and falls
                                                                // back to refreshing the whole page.
                                                                if (position >= 0) {
                                                                    adapter.notifyItemChanged(position);
                                                                } else {
                                                                    adapter.notifyDataSetChanged();
                                                                }
                                                            } else {
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        } else {
                                                            // Without an adapter the page has nothing to
                                                            // refresh, so the rest of this event is skipped.
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
            
            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (child instanceof LifecycleRecyclerView) {
                    ((LifecycleRecyclerView) child).markDestroyed();
                }
            }
        });
        
        viewPager.setAdapter(new SlidePhotoPagerAdapter(groups, photo -> {
            if (viewModel != null) {
                viewModel.selectBean(photo);
            }
        }));
        tabLayout.setupWithViewPager(viewPager);
    }
    
    
}
