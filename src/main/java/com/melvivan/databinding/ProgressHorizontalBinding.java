/*
 * Wraps the progress_horizontal layout, whose root is itself the ProgressBar. bind only casts that
 * root, so no lookup can fail and no missing-view error exists.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnoto.R;

public final class ProgressHorizontalBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  /**
   * The same object that getRoot returns.
   */
  @NonNull
  public final ProgressBar progressBar;

  private ProgressHorizontalBinding(@NonNull ProgressBar rootView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attaching is done separately, so the inflated root
    // reaches bind.
    View root = inflater.inflate(R.layout.progress_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressHorizontalBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check a null root would pass the casts below
    // and produce a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a ProgressBar.
    ProgressBar progressBar = (ProgressBar) rootView;

    return new ProgressHorizontalBinding((ProgressBar) rootView, progressBar);
  }
}
