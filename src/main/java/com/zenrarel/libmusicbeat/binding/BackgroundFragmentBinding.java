/*
 * Inflates a layout whose root is a LinearLayout and exposes blurImage1 to blurImage5 and a
 * BaseRecyclerView as final fields. Both inflate overloads build the view tree and pass it to
 * bind. bind looks up each required child by id and builds the binding through the private
 * constructor. bind can also be called directly on a tree inflated elsewhere. After construction
 * the binding only holds references and does no further lookups.
 */
package com.zenrarel.libmusicbeat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.view.BaseRecyclerView;

/**
 * Binding for background_fragment.xml. Inflates the layout and holds typed references to its
 * views.
 */
@SuppressWarnings("PMD")
public final class BackgroundFragmentBinding {

  @NonNull public final ImageView blurImage1;

  @NonNull public final ImageView blurImage2;

  @NonNull public final ImageView blurImage3;

  @NonNull public final ImageView blurImage4;

  @NonNull public final ImageView blurImage5;

  @NonNull public final BaseRecyclerView recyclerView;

  /**
   * Only bind calls this, and only after every reference has been found non-null; that is what
   * backs the NonNull marks on the fields.
   */
  private BackgroundFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView blurImage1,
      @NonNull ImageView blurImage2, @NonNull ImageView blurImage3, @NonNull ImageView blurImage4,
      @NonNull ImageView blurImage5, @NonNull BaseRecyclerView recyclerView) {
    this.rootView = rootView;
    this.blurImage1 = blurImage1;
    this.blurImage2 = blurImage2;
    this.blurImage3 = blurImage3;
    this.blurImage4 = blurImage4;
    this.blurImage5 = blurImage5;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public static BackgroundFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflated root gets no layout params from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BackgroundFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent to get layout params suited to it. Passing false keeps inflate
    // returning the layout's own root rather than parent, and bind needs that root. When
    // attachToParent is true, parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.background_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackgroundFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run in a fixed order, so when several views are absent the message names the first.
    // For example, if blurImage1 is found and blurImage2 is not, id still holds R.id.blurImage2
    // when the break fires.
    missingId: {
      id = R.id.blurImage1;
      ImageView blurImage1 = (ImageView) rootView.findViewById(id);
      if (blurImage1 == null) {
        break missingId;
      }

      id = R.id.blurImage2;
      ImageView blurImage2 = (ImageView) rootView.findViewById(id);
      if (blurImage2 == null) {
        break missingId;
      }

      id = R.id.blurImage3;
      ImageView blurImage3 = (ImageView) rootView.findViewById(id);
      if (blurImage3 == null) {
        break missingId;
      }

      id = R.id.blurImage4;
      ImageView blurImage4 = (ImageView) rootView.findViewById(id);
      if (blurImage4 == null) {
        break missingId;
      }

      id = R.id.blurImage5;
      ImageView blurImage5 = (ImageView) rootView.findViewById(id);
      if (blurImage5 == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      BaseRecyclerView recyclerView = (BaseRecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the tree's root is not a LinearLayout.
      return new BackgroundFragmentBinding((LinearLayout) rootView, blurImage1, blurImage2,
          blurImage3, blurImage4, blurImage5, recyclerView);
    }
    // Reached only by a break. getResourceName turns the numeric id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
