/*
 * Binds R.layout.activity_user_profile, whose FrameLayout root doubles as the container field
 * fragmentLoading. bind looks up no descendants and passes the one root object as both constructor
 * arguments, so it fails only on a null root or one that is not a FrameLayout.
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

public final class ActivityUserProfileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentLoading;

  private ActivityUserProfileBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentLoading) {
    this.rootView = rootView;
    this.fragmentLoading = fragmentLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserProfileBinding bind(@NonNull View rootView) {
    // Explicit guard for a null argument; the exception message is rootView rather than a resource
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No findChildViewById is needed here because the field is the root itself. The cast throws
    // ClassCastException for any other view type.
    FrameLayout fragmentLoading = (FrameLayout) rootView;

    return new ActivityUserProfileBinding((FrameLayout) rootView, fragmentLoading);
  }
}
