/*
 * Inflates a RelativeLayout-rooted layout with a RecyclerView, a TextView and an embedded music
 * clip control. bind resolves the control's subtree through MusicClipLayoutBinding.bind, then
 * finds the remaining children by id. The resulting binding is immutable and exposes the embedded
 * control as a nested binding.
 */
package com.zenrarel.libmusicbeat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarel.libmusicbeat.R;

/**
 * Binding for fragment_music_list.xml. Inflates the layout and holds typed references to its
 * views.
 */
@SuppressWarnings("PMD")
public final class FragmentMusicListBinding {

  @NonNull public final MusicClipLayoutBinding musicControl;

  @NonNull public final TextView musicNone;

  @NonNull public final RecyclerView recyclerView;

  @NonNull private final RelativeLayout rootView;

  private FragmentMusicListBinding(@NonNull RelativeLayout rootView, @NonNull MusicClipLayoutBinding musicControl,
      @NonNull TextView musicNone, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.musicControl = musicControl;
    this.musicNone = musicNone;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The inflated root is returned so bind can search it, and
    // it is attached to parent solely through the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_music_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.music_control;
      // If music_control is absent the error names it. If it is present but its own children are
      // incomplete, the nested bind throws first and names the missing child instead.
      View musicControl = rootView.findViewById(id);
      if (musicControl == null) {
        break missingId;
      }
      MusicClipLayoutBinding binding_musicControl = MusicClipLayoutBinding.bind(musicControl);

      id = R.id.music_none;
      // Reached only after the nested binding succeeded. A failure past this point leaves that
      // nested binding unused, since nothing is returned.
      TextView musicNone = (TextView) rootView.findViewById(id);
      if (musicNone == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the tree's root is a RelativeLayout.
      return new FragmentMusicListBinding((RelativeLayout) rootView, binding_musicControl, musicNone,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
