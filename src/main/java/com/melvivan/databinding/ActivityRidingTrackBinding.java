/*
 * Wraps the activity_riding_track layout, whose root is a FrameLayout. bind searches for no child
 * views: the root itself fills both final fields. So binding fails only on a null root or a root
 * that is not a FrameLayout.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnoto.R;

public final class ActivityRidingTrackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  private ActivityRidingTrackBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRidingTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRidingTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_riding_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRidingTrackBinding bind(@NonNull View rootView) {
    // Throws with the message "rootView" instead of the missing-id message the other bindings use,
    // since no id is looked up.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // contentLayout and rootView end up as the same object, so getRoot and contentLayout return
    // one view.
    FrameLayout contentLayout = (FrameLayout) rootView;

    return new ActivityRidingTrackBinding((FrameLayout) rootView, contentLayout);
  }
}
