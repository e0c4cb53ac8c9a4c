/*
 * Binds the fragment_preview_display layout, whose RelativeLayout root contains a FrameLayout, an
 * ImageView, a UCropView and a VideoView, to typed fields. inflate hands the inflated root to
 * bind, which checks four child ids in turn. bind throws with the name of the first missing one,
 * and otherwise builds the binding.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;
import com.yalantis.ucrop.view.UCropView;

public final class FragmentPreviewDisplayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView, because bind fills both from the view it is given, so
   * changes through either field affect one view.
   */
  @NonNull
  public final RelativeLayout displayLayout;

  @NonNull
  public final FrameLayout playVideoFl;

  @NonNull
  public final ImageView playVideoIv;

  @NonNull
  public final UCropView previewDisplayUcrop;

  @NonNull
  public final VideoView videoView;

  private FragmentPreviewDisplayBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout displayLayout, @NonNull FrameLayout playVideoFl,
      @NonNull ImageView playVideoIv, @NonNull UCropView previewDisplayUcrop,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.displayLayout = displayLayout;
    this.playVideoFl = playVideoFl;
    this.playVideoIv = playVideoIv;
    this.previewDisplayUcrop = previewDisplayUcrop;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreviewDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreviewDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so bind always receives this layout's root; when
    // attachToParent is true the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_preview_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreviewDisplayBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // The root is taken as displayLayout directly, because findChildViewById never matches the
      // root itself. A root not of class RelativeLayout fails this cast before any child lookup.
      RelativeLayout displayLayout = (RelativeLayout) rootView;
      id = R.id.play_video_fl;
      FrameLayout playVideoFl = ViewBindings.findChildViewById(rootView, id);
      if (playVideoFl == null) {
        break missingId;
      }

      id = R.id.play_video_iv;
      ImageView playVideoIv = ViewBindings.findChildViewById(rootView, id);
      if (playVideoIv == null) {
        break missingId;
      }

      id = R.id.preview_display_ucrop;
      UCropView previewDisplayUcrop = ViewBindings.findChildViewById(rootView, id);
      if (previewDisplayUcrop == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as displayLayout, after all four lookups
      // succeeded.
      return new FragmentPreviewDisplayBinding((RelativeLayout) rootView, displayLayout, playVideoFl,
          playVideoIv, previewDisplayUcrop, videoView);
    }
    // id still holds the last id tried, so the message names exactly the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
