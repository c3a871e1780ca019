/*
 * Inflates a layout whose root is a FrameLayout and exposes two TextViews and a ViewPager from it.
 * The inflate overloads produce the tree, and bind resolves each child by id before the private
 * constructor stores them. Any absent child makes bind throw instead of returning a partial
 * binding.
 */
package com.zenrarel.libmusicbeat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zenrarel.libmusicbeat.R;

/**
 * Binding for edit_layout.xml. Inflates the layout and holds typed references to its views.
 */
@SuppressWarnings("PMD")
public final class EditLayoutBinding {

  @NonNull public final TextView background;

  @NonNull public final TextView proportion;

  @NonNull private final FrameLayout rootView;

  @NonNull public final ViewPager viewPager;

  private EditLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView background,
      @NonNull TextView proportion, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.background = background;
    this.proportion = proportion;
    this.viewPager = viewPager;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's root, which bind expects; the manual addView
    // then attaches it only on request. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The ids are checked in this order, so if both proportion and viewPager are missing, the
    // exception names proportion. A view of the wrong class throws ClassCastException at its cast
    // rather than the missing-view error.
    missingId: {
      id = R.id.background;
      TextView background = (TextView) rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.proportion;
      TextView proportion = (TextView) rootView.findViewById(id);
      if (proportion == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = (ViewPager) rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the tree's root to be a FrameLayout.
      return new EditLayoutBinding((FrameLayout) rootView, background, proportion, viewPager);
    }
    // id still holds the id whose lookup returned null, because each assignment precedes its
    // check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
