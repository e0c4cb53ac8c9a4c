/*
 * Wraps a layout whose root is itself a single TextView. inflate creates the view and optionally
 * adds it to a parent; bind casts the root and exposes it twice, as getRoot and as text.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnoto.R;

public final class LayoutPostDetailTvBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView. No child lookup is done because the layout's only view is the root.
   */
  @NonNull
  public final TextView text;

  private LayoutPostDetailTvBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPostDetailTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPostDetailTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters. Attaching is left to
    // addView below, which means passing attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.layout_post_detail_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPostDetailTvBinding bind(@NonNull View rootView) {
    // Explicit check because the annotation is not enforced at run time. A non-null view that is
    // not a TextView fails at the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView text = (TextView) rootView;

    return new LayoutPostDetailTvBinding((TextView) rootView, text);
  }
}
