/*
 * Inflates a LinearLayout-rooted layout holding a ViewPager2, a TabLayout and an embedded music
 * clip control. The embedded control is bound by handing its subtree to
 * MusicClipLayoutBinding.bind, so that binding's views are reached through the musicControl field.
 * Only the three-argument inflate is offered, and bind can wrap an already inflated tree.
 */
package com.zenrarel.libmusicbeat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.zenrarel.libmusicbeat.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for fragment_music.xml. Inflates the layout and holds typed references to its views.
 */
@SuppressWarnings("PMD")
public final class FragmentMusicBinding {

  @NonNull public final MusicClipLayoutBinding musicControl;

  @NonNull public final ViewPager2 musicPager;

  @NonNull public final TabLayout musicTab;

  @NonNull
  private final LinearLayout rootView;

  private FragmentMusicBinding(@NonNull LinearLayout rootView,
      @NonNull MusicClipLayoutBinding musicControl, @NonNull ViewPager2 musicPager,
      @NonNull TabLayout musicTab) {
    this.rootView = rootView;
    this.musicControl = musicControl;
    this.musicPager = musicPager;
    this.musicTab = musicTab;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because the root is added to it by hand
    // after inflating with false.
    View root = inflater.inflate(R.layout.fragment_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.music_control;
      // Looked up as a plain View because only its presence is checked here. Its own children are
      // resolved by the nested bind on the next step.
      View musicControl = rootView.findViewById(id);
      if (musicControl == null) {
        break missingId;
      }
      // The nested bind throws its own missing-view NullPointerException, naming a child id of the
      // clip layout, before music_pager is checked. It also needs this view to be a
      // ConstraintLayout.
      MusicClipLayoutBinding binding_musicControl = MusicClipLayoutBinding.bind(musicControl);

      id = R.id.music_pager;
      ViewPager2 musicPager = (ViewPager2) rootView.findViewById(id);
      if (musicPager == null) {
        break missingId;
      }

      id = R.id.music_tab;
      TabLayout musicTab = (TabLayout) rootView.findViewById(id);
      if (musicTab == null) {
        break missingId;
      }

      // Stores the nested binding rather than the raw view, so callers reach clip controls as
      // musicControl.clipView and so on.
      return new FragmentMusicBinding((LinearLayout) rootView, binding_musicControl, musicPager,
          musicTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
