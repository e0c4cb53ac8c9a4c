/*
 * Wraps the loading dialog layout, which exposes no child views, in a binding whose only field is
 * its RelativeLayout root. inflate builds R.layout.dialog_s_loading and passes the root to bind,
 * which casts it and returns the wrapper.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnoto.R;

public final class DialogSLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private DialogSLoadingBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_s_loading, parent, false);
    // A true flag with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSLoadingBinding bind(@NonNull View rootView) {
    // There are no child lookups here, so the null check is the only guard on the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RelativeLayout.
    return new DialogSLoadingBinding((RelativeLayout) rootView);
  }
}
