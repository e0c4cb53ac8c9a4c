/*
 * Turns the item_post_media layout into a typed holder for a media frame, a video seek bar, a
 * sound icon, a thumbnail and a video play container. inflate builds the tree from the layout and
 * passes its root to bind. bind finds the five children by ID in a fixed order and throws a
 * NullPointerException naming the first that is absent, so a holder exists only when all five are
 * present. The root must be a LinearLayout.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvivan.module.community.view.ShortVideoSeekBar;
import com.melvivan.widget.MediaFrameLayout;
import com.elnoto.R;

public final class ItemPostMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MediaFrameLayout mediaFrame;

  @NonNull
  public final ShortVideoSeekBar videoSeekBar;

  @NonNull
  public final ImageView soundIcon;

  @NonNull
  public final SimpleDraweeView thumbImage;

  @NonNull
  public final FrameLayout videoPlayView;

  private ItemPostMediaBinding(@NonNull LinearLayout rootView, @NonNull MediaFrameLayout mediaFrame,
      @NonNull ShortVideoSeekBar videoSeekBar, @NonNull ImageView soundIcon,
      @NonNull SimpleDraweeView thumbImage, @NonNull FrameLayout videoPlayView) {
    this.rootView = rootView;
    this.mediaFrame = mediaFrame;
    this.videoSeekBar = videoSeekBar;
    this.soundIcon = soundIcon;
    this.thumbImage = thumbImage;
    this.videoPlayView = videoPlayView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach false gives the root the parent's layout params without
    // adding it; the addView below does that only on request, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_post_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostMediaBinding bind(@NonNull View rootView) {
    int id;
    // A lookup failure breaks out of this block with id still set to the failing ID; for example,
    // if the seek bar and sound icon are both missing, the seek bar is checked first, so its name
    // is reported.
    missingId: {
      id = R.id.item_post_media_mfl;
      MediaFrameLayout mediaFrame = ViewBindings.findChildViewById(rootView, id);
      if (mediaFrame == null) {
        break missingId;
      }

      id = R.id.item_short_video_play_seek_bar;
      ShortVideoSeekBar videoSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (videoSeekBar == null) {
        break missingId;
      }

      id = R.id.sound_iv;
      ImageView soundIcon = ViewBindings.findChildViewById(rootView, id);
      if (soundIcon == null) {
        break missingId;
      }

      id = R.id.thumbImage;
      SimpleDraweeView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.video_play_view;
      FrameLayout videoPlayView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemPostMediaBinding((LinearLayout) rootView, mediaFrame, videoSeekBar, soundIcon,
          thumbImage, videoPlayView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
