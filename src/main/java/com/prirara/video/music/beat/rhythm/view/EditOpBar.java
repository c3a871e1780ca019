/*
 * Builds an edit panel with two swipeable pages, a ratio picker at index 0 and an
 * opacity/background picker at index 1, and adds it to the base bar's content area at a fixed 150
 * dp height. The two tab views and the ViewPager stay in step both ways: tapping a tab selects its
 * page, and a swipe updates the tab highlight. Callers pass listeners straight to the two
 * fragments. They push starting values through setRatio, setBlur and setColor, which reach the
 * fragments 500 ms later.
 */
package com.prirara.video.music.beat.rhythm.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.zenrarel.libmusicbeat.binding.EditLayoutBinding;
import com.prirara.video.music.beat.fragment.OpacityFragment;
import com.prirara.video.music.beat.fragment.RatioFragment;
import com.prirara.video.music.beat.view.NormalOpBar;

import java.util.ArrayList;
import java.util.List;

public class EditOpBar extends NormalOpBar {
    private OpacityFragment backgroundFragment;
    private RatioFragment proportionFragment;
    private EditLayoutBinding binding;

    public EditOpBar(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs from the constructor, so both fragment fields are non-null once construction returns.
     * The context must be a FragmentActivity, since its support FragmentManager backs the pager
     * adapter; any other context fails the cast.
     */
    private void initViews() {
        List<Fragment> fragments = new ArrayList<>();
        proportionFragment = new RatioFragment();
        backgroundFragment = new OpacityFragment();
        fragments.add(proportionFragment);
        fragments.add(backgroundFragment);
        binding = EditLayoutBinding.inflate(LayoutInflater.from(getContext()));
        binding.viewPager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index decides the highlight: 0 lights the ratio tab and 1 the
                // background tab, so exactly one tab is selected after any page change.
                binding.proportion.setSelected(position == 0);
                binding.background.setSelected(position == 1);
            }
        });

        binding.proportion.setOnClickListener(v -> {
            binding.proportion.setSelected(true);
            binding.background.setSelected(false);
            binding.viewPager.setCurrentItem(0);
        });

        binding.background.setOnClickListener(v -> {
            binding.proportion.setSelected(false);
            binding.background.setSelected(true);
            binding.viewPager.setCurrentItem(1);
        });

        // The pager starts on page 0, so the ratio tab is marked selected up front to match it.
        binding.proportion.setSelected(true);
        // This writes into the content view's existing layout params, so the base bar must already
        // have given it params before this line runs.
        getContentView().getLayoutParams().height = SizeUtils.dp2px(150.0F);
        addContent(binding.getRoot());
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
    protected String getTitle() {
        return "Edit";
    }


    public void setBackgroundListener(OpacityFragment.OpacityListener listener) {
        if (backgroundFragment != null) {
            backgroundFragment.setListener(listener);
        }
    }

    public void setBlur(int radius) {
        // The value reaches the fragment 500 ms later through a Handler bound to the calling
        // thread's Looper; creating that Handler on a thread without a Looper throws. setColor and
        // setRatio defer their values the same way.
        new Handler().postDelayed(() -> {
            if (backgroundFragment != null) {
                backgroundFragment.selectOpacity(radius);
            }
        }, 500);

    }

    public void setColor(int colorData) {
        new Handler().postDelayed(() -> {
            if (backgroundFragment != null) {
                backgroundFragment.scrollToColor(colorData);
            }
        }, 500);

    }

    public void setProportionListener(RatioFragment.RatioListener listener) {
        if (proportionFragment != null) {
            proportionFragment.setListener(listener);
        }
    }

    public void setRatio(String ratio) {
        new Handler().postDelayed(() -> {
            if (proportionFragment != null) {
                proportionFragment.selectRatio(ratio);
            }
        }, 500);

    }
}
