/*
 * Inflates item_music_tab, whose root is a LinearLayout, and looks up its icon and name views by
 * the music_g_icon and music_g_name ids.
 */
package com.zenrarel.libmusicbeat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenrarel.libmusicbeat.R;

/**
 * Binding for item_music_tab.xml, the custom view of one music group tab.
 */
public final class ItemMusicTabBinding {

  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView ivIcon;

  @NonNull public final TextView tvName;

  private ItemMusicTabBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicTabBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params on the layout file's root are not applied, so the root
    // gets layout params only when it is added to a parent.
    View root = inflater.inflate(R.layout.item_music_tab, null, false);
    return new ItemMusicTabBinding((LinearLayout) root,
        (ImageView) root.findViewById(R.id.music_g_icon),
        (TextView) root.findViewById(R.id.music_g_name));
  }
}
