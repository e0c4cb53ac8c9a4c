/*
 * Binds a RelativeLayout row from item_music_list to its divider view, its MusicPlayingView and
 * its name TextView. The inflate overloads build the row and hand it to bind, which resolves the
 * three children in order and returns a binding only when all exist; otherwise the id of the first
 * absent child goes into a NullPointerException message.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.MusicPlayingView;
import com.elnoto.R;

public final class ItemMusicListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final MusicPlayingView musicPlayingView;

  @NonNull
  public final TextView nameText;

  private ItemMusicListBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull MusicPlayingView musicPlayingView, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.divider = divider;
    this.musicPlayingView = musicPlayingView;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_music_list, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicListBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    // If item_music_mpv is absent, item_music_name_tv is never looked up and the message names
    // item_music_mpv.
    missingId: {
      id = R.id.item_music_line;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.item_music_mpv;
      MusicPlayingView musicPlayingView = ViewBindings.findChildViewById(rootView, id);
      if (musicPlayingView == null) {
        break missingId;
      }

      id = R.id.item_music_name_tv;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new ItemMusicListBinding((RelativeLayout) rootView, divider, musicPlayingView,
          nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
