/*
 * Wraps a layout whose root FrameLayout is also exposed as the content field, so binding performs
 * no child lookup and only checks and casts the root.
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

public final class ActivityLts21Binding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout content;

  private ActivityLts21Binding(@NonNull FrameLayout root, @NonNull FrameLayout content) {
    this.root = root;
    this.content = content;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityLts21Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLts21Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without being attached by the inflater. The addView below
    // therefore requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_lts21, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLts21Binding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what stops a null argument from producing
    // fields that are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is cast here, so a view that is not a FrameLayout fails with
    // ClassCastException before the binding is built. root and content end up as the same object.
    FrameLayout content = (FrameLayout) rootView;

    return new ActivityLts21Binding((FrameLayout) rootView, content);
  }
}
