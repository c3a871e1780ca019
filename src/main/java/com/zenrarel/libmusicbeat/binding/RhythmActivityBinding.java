/*
 * Inflates the FrameLayout-rooted main rhythm screen and gathers its many children: toolbar
 * buttons, playback controls, a surface view, sticker lists and canvas, a text view and tool
 * containers. The inflate overloads produce the tree and call bind. bind checks every required id
 * in a fixed order and throws on the first absent one. If all are found, bind passes them with the
 * root to the private constructor, which keeps a subset as public fields. The binding does no
 * lookups after construction.
 */
package com.zenrarel.libmusicbeat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.rhythm.core.RhythmSurfaceView;
import com.prirara.video.music.beat.rhythm.view.PreViewSeekBar;
import com.prirara.video.music.beat.rhythm.view.ToolBarView;
import com.prirara.video.music.beat.rhythm.view.sticker.GifStickerCanvasView;

import org.nordavia.instatextview.textview.DMInstaTextView3;

/**
 * Binding for rhythm_activity.xml. Inflates the layout and holds typed references to its views.
 */
@SuppressWarnings("PMD")
public final class RhythmActivityBinding {

  /**
   * The public fields below are assigned once in the constructor from views bind has already
   * confirmed present.
   */
  @NonNull public final ConstraintLayout bottomLayout;

  @NonNull public final ToolBarView btnBeat;

  @NonNull public final ToolBarView btnEdit;

  @NonNull public final ToolBarView btnEffect;

  @NonNull public final ToolBarView btnGif;

  @NonNull public final ToolBarView btnMusic;

  @NonNull public final ToolBarView btnSticker;

  @NonNull public final ToolBarView btnStyle;

  @NonNull public final ToolBarView btnText;

  @NonNull public final ToolBarView btnTime;

  @NonNull public final DMInstaTextView3 instaTextView;

  @NonNull public final ImageView playIcon;

  @NonNull public final TextView playTime;

  @NonNull public final PreViewSeekBar preview;

  @NonNull public final RelativeLayout rhyTop;

  @NonNull public final ImageView rhythmBackView;

  @NonNull public final FrameLayout rhythmBottomSubTool;

  /**
   * The root FrameLayout, returned by getRoot.
   */
  @NonNull private final FrameLayout rootView;

  @NonNull public final FrameLayout rhythmSubTool;

  @NonNull public final ImageView saveView;

  @NonNull public final GifStickerCanvasView stickerCanvasView;

  @NonNull public final RecyclerView stickerImgList;

  @NonNull public final RecyclerView stickerTxtList;

  @NonNull public final RhythmSurfaceView surfaceView;

  /**
   * Receives the root twice, as rootView and as rhythmRoot, because bind casts the same view for
   * both. Only bind calls this.
   */
  private RhythmActivityBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull ToolBarView btnBeat,
      @NonNull ToolBarView btnEdit, @NonNull ToolBarView btnEffect, @NonNull ToolBarView btnGif,
      @NonNull ToolBarView btnMusic, @NonNull ToolBarView btnSticker, @NonNull ToolBarView btnStyle,
      @NonNull ToolBarView btnText, @NonNull ToolBarView btnTime,
      @NonNull DMInstaTextView3 instaTextView, @NonNull ImageView playIcon,
      @NonNull View playIconBig, @NonNull TextView playTime, @NonNull PreViewSeekBar preview,
      @NonNull RelativeLayout rhyTop, @NonNull ImageView rhythmBackView,
      @NonNull FrameLayout rhythmBottomSubTool, @NonNull FrameLayout rhythmRoot,
      @NonNull FrameLayout rhythmSubTool,
      @NonNull ImageView saveView, @NonNull GifStickerCanvasView stickerCanvasView,
      @NonNull RecyclerView stickerImgList, @NonNull RecyclerView stickerTxtList,
      @NonNull RhythmSurfaceView surfaceView, @NonNull HorizontalScrollView toolBarView,
      @NonNull ConstraintLayout viewLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.btnBeat = btnBeat;
    this.btnEdit = btnEdit;
    this.btnEffect = btnEffect;
    this.btnGif = btnGif;
    this.btnMusic = btnMusic;
    this.btnSticker = btnSticker;
    this.btnStyle = btnStyle;
    this.btnText = btnText;
    this.btnTime = btnTime;
    this.instaTextView = instaTextView;
    this.playIcon = playIcon;
    this.playTime = playTime;
    this.preview = preview;
    this.rhyTop = rhyTop;
    this.rhythmBackView = rhythmBackView;
    this.rhythmBottomSubTool = rhythmBottomSubTool;
    this.rhythmSubTool = rhythmSubTool;
    this.saveView = saveView;
    this.stickerCanvasView = stickerCanvasView;
    this.stickerImgList = stickerImgList;
    this.stickerTxtList = stickerTxtList;
    this.surfaceView = surfaceView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RhythmActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RhythmActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root instead of parent, which bind must receive.
    // Attaching is done explicitly, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.rhythm_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RhythmActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order of these lookups decides which id the exception reports when several are absent.
    // For example, if btn_gif and save_view are both missing, id holds R.id.btn_gif at the break.
    // A found view of an unexpected class fails its cast with ClassCastException instead.
    missingId: {
      id = R.id.bottom_layout;
      ConstraintLayout bottomLayout = (ConstraintLayout) rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btn_beat;
      ToolBarView btnBeat = (ToolBarView) rootView.findViewById(id);
      if (btnBeat == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      ToolBarView btnEdit = (ToolBarView) rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_effect;
      ToolBarView btnEffect = (ToolBarView) rootView.findViewById(id);
      if (btnEffect == null) {
        break missingId;
      }

      id = R.id.btn_gif;
      ToolBarView btnGif = (ToolBarView) rootView.findViewById(id);
      if (btnGif == null) {
        break missingId;
      }

      id = R.id.btn_music;
      ToolBarView btnMusic = (ToolBarView) rootView.findViewById(id);
      if (btnMusic == null) {
        break missingId;
      }

      id = R.id.btn_sticker;
      ToolBarView btnSticker = (ToolBarView) rootView.findViewById(id);
      if (btnSticker == null) {
        break missingId;
      }

      id = R.id.btn_style;
      ToolBarView btnStyle = (ToolBarView) rootView.findViewById(id);
      if (btnStyle == null) {
        break missingId;
      }

      id = R.id.btn_text;
      ToolBarView btnText = (ToolBarView) rootView.findViewById(id);
      if (btnText == null) {
        break missingId;
      }

      id = R.id.btn_time;
      ToolBarView btnTime = (ToolBarView) rootView.findViewById(id);
      if (btnTime == null) {
        break missingId;
      }

      id = R.id.insta_text_view;
      DMInstaTextView3 instaTextView = (DMInstaTextView3) rootView.findViewById(id);
      if (instaTextView == null) {
        break missingId;
      }

      id = R.id.playIcon;
      ImageView playIcon = (ImageView) rootView.findViewById(id);
      if (playIcon == null) {
        break missingId;
      }

      // Taken as a plain View, so only its presence is required, not any particular widget class.
      id = R.id.playIconBig;
      View playIconBig = rootView.findViewById(id);
      if (playIconBig == null) {
        break missingId;
      }

      id = R.id.playTime;
      TextView playTime = (TextView) rootView.findViewById(id);
      if (playTime == null) {
        break missingId;
      }

      id = R.id.preview;
      PreViewSeekBar preview = (PreViewSeekBar) rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.rhy_top;
      RelativeLayout rhyTop = (RelativeLayout) rootView.findViewById(id);
      if (rhyTop == null) {
        break missingId;
      }

      id = R.id.rhythm_back_view;
      ImageView rhythmBackView = (ImageView) rootView.findViewById(id);
      if (rhythmBackView == null) {
        break missingId;
      }

      id = R.id.rhythm_bottom_sub_tool;
      FrameLayout rhythmBottomSubTool = (FrameLayout) rootView.findViewById(id);
      if (rhythmBottomSubTool == null) {
        break missingId;
      }

      // The root is cast, not looked up, so no id is assigned here. A root that is not a
      // FrameLayout throws ClassCastException rather than the missing-view message, and only after
      // the preceding lookups passed.
      FrameLayout rhythmRoot = (FrameLayout) rootView;

      id = R.id.rhythm_sub_tool;
      FrameLayout rhythmSubTool = (FrameLayout) rootView.findViewById(id);
      if (rhythmSubTool == null) {
        break missingId;
      }

      id = R.id.save_view;
      ImageView saveView = (ImageView) rootView.findViewById(id);
      if (saveView == null) {
        break missingId;
      }

      id = R.id.stickerCanvasView;
      GifStickerCanvasView stickerCanvasView = (GifStickerCanvasView) rootView.findViewById(id);
      if (stickerCanvasView == null) {
        break missingId;
      }

      id = R.id.sticker_img_list;
      RecyclerView stickerImgList = (RecyclerView) rootView.findViewById(id);
      if (stickerImgList == null) {
        break missingId;
      }

      id = R.id.sticker_txt_list;
      RecyclerView stickerTxtList = (RecyclerView) rootView.findViewById(id);
      if (stickerTxtList == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      RhythmSurfaceView surfaceView = (RhythmSurfaceView) rootView.findViewById(id);
      if (surfaceView == null) {
        break missingId;
      }

      // Required like the others: a missing toolBarView or viewLayout aborts bind even though both
      // come after every field-backed view.
      id = R.id.toolBarView;
      HorizontalScrollView toolBarView = (HorizontalScrollView) rootView.findViewById(id);
      if (toolBarView == null) {
        break missingId;
      }

      id = R.id.viewLayout;
      ConstraintLayout viewLayout = (ConstraintLayout) rootView.findViewById(id);
      if (viewLayout == null) {
        break missingId;
      }

      // The constructor is reached only when every lookup above returned non-null, so each NonNull
      // field holds a real view.
      return new RhythmActivityBinding(rhythmRoot, bottomLayout, btnBeat, btnEdit, btnEffect, btnGif,
          btnMusic, btnSticker, btnStyle, btnText, btnTime, instaTextView, playIcon, playIconBig,
          playTime, preview, rhyTop, rhythmBackView, rhythmBottomSubTool, rhythmRoot, rhythmSubTool,
          saveView, stickerCanvasView, stickerImgList, stickerTxtList, surfaceView, toolBarView,
          viewLayout);
    }
    // id holds the last value assigned before the break, which is exactly the lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
