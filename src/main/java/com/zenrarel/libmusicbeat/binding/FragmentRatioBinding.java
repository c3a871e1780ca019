/*
 * Inflates fragment_ratio, whose root is a FrameLayout holding a BaseRecyclerView, and wraps it.
 * bind can also wrap a view inflated elsewhere. The root must be a FrameLayout, or the cast throws
 * ClassCastException.
 */
package com.zenrarel.libmusicbeat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.view.BaseRecyclerView;

/**
 * Binding for fragment_ratio.xml. Inflates the layout and holds typed references to its views.
 */
@SuppressWarnings("PMD")
public final class FragmentRatioBinding {

  @NonNull private final FrameLayout rootView;

  @NonNull public final BaseRecyclerView recyclerView;

  private FragmentRatioBinding(@NonNull FrameLayout rootView,
      @NonNull BaseRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRatioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRatioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching. The parent only supplies layout params, and the view is
    // added below when asked, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.fragment_ratio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRatioBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the labelled block with break skips the return and reaches the error path with id
    // still set.
    missingId: {
      id = R.id.recyclerView;
      BaseRecyclerView recyclerView = (BaseRecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentRatioBinding((FrameLayout) rootView, recyclerView);
    }
    // The exception message names the missing view by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
