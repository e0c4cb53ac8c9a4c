/*
 * Binds the activity_music_play layout, whose LinearLayout root holds a single required
 * FrameLayout, act_music_container. inflate builds the tree and calls bind. bind looks up the
 * container below the root and wraps both views in the binding, or throws a NullPointerException
 * naming the id if the container is absent.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityMusicPlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout actMusicContainer;

  private ActivityMusicPlayBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout actMusicContainer) {
    this.rootView = rootView;
    this.actMusicContainer = actMusicContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMusicPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMusicPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the layout root; attaching afterwards,
    // when requested, needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_music_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMusicPlayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // With a single lookup, this id is always the one reported when bind fails.
      id = R.id.act_music_container;
      FrameLayout actMusicContainer = ViewBindings.findChildViewById(rootView, id);
      if (actMusicContainer == null) {
        break missingId;
      }

      // The root passed to bind must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityMusicPlayBinding((LinearLayout) rootView, actMusicContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
