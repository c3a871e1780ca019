/*
 * Puts one page per fragment of the given list on a ViewPager2, in the list's order. The page
 * count follows the list's size each time it is asked.
 */
package com.prirara.video.music.beat.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * One page per music group, each the list fragment made for it.
 */
public class MusicGroupPagerAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments;

    public MusicGroupPagerAdapter(@NonNull FragmentActivity activity, List<Fragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // This returns the stored instance at that index rather than building a new fragment.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
