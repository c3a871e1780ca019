/*
 * Binds the clip controls of a tree that is already inflated, such as the music_control subtree
 * found by the music fragment bindings. It offers no inflate, so callers must pass a view whose
 * root is a ConstraintLayout and that contains the clip view, seek bar, time labels, time
 * container and the cancel, confirm and title bar views. bind resolves each child by id and hands
 * them to the private constructor; the public fields are then fixed.
 */
package com.zenrarel.libmusicbeat.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.view.MusicClipView;

/**
 * Binding for the music clip controls. Holds typed references to the views of an already
 * inflated layout.
 */
@SuppressWarnings("PMD")
public final class MusicClipLayoutBinding {

  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ImageView cancelButton;

  @NonNull public final MusicClipView clipView;

  @NonNull public final TextView confirmButton;

  @NonNull public final TextView endTimeView;

  @NonNull public final SeekBar progress;

  @NonNull public final TextView startTimeView;

  @NonNull public final RelativeLayout timeContainer;

  @NonNull public final TextView titleView;

  /**
   * The parameter order differs from the lookup order in bind, so bind's call must match arguments
   * by name, not position. Reordering either side without the other would swap same-typed
   * TextViews silently.
   */
  private MusicClipLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cancelButton, @NonNull MusicClipView clipView,
      @NonNull TextView confirmButton, @NonNull TextView endTimeView, @NonNull SeekBar progress,
      @NonNull TextView startTimeView, @NonNull RelativeLayout timeContainer,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.clipView = clipView;
    this.confirmButton = confirmButton;
    this.endTimeView = endTimeView;
    this.progress = progress;
    this.startTimeView = startTimeView;
    this.timeContainer = timeContainer;
    this.titleView = titleView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicClipLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run from the end time view to the title, and the first null wins. For example, with
    // both op_bar_cancel and op_bar_title absent, id holds R.id.op_bar_cancel at the break.
    missingId: {
      id = R.id.music_end_time_view;
      TextView endTimeView = (TextView) rootView.findViewById(id);
      if (endTimeView == null) {
        break missingId;
      }

      id = R.id.music_lib_clip_view;
      MusicClipView clipView = (MusicClipView) rootView.findViewById(id);
      if (clipView == null) {
        break missingId;
      }

      id = R.id.music_lib_progress;
      SeekBar progress = (SeekBar) rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.music_start_time_view;
      TextView startTimeView = (TextView) rootView.findViewById(id);
      if (startTimeView == null) {
        break missingId;
      }

      id = R.id.music_time_ccontainer_view;
      RelativeLayout timeContainer = (RelativeLayout) rootView.findViewById(id);
      if (timeContainer == null) {
        break missingId;
      }

      id = R.id.op_bar_cancel;
      ImageView cancelButton = (ImageView) rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.op_bar_confirm;
      TextView confirmButton = (TextView) rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.op_bar_title;
      TextView titleView = (TextView) rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // Arguments are passed in constructor order, not lookup order.
      return new MusicClipLayoutBinding((ConstraintLayout) rootView, cancelButton, clipView,
          confirmButton, endTimeView, progress, startTimeView, timeContainer, titleView);
    }
    // id always names a child lookup here, because the root cast happens only on the success path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
