/*
 * Binds fragment_cm_detail, whose root is itself a CommonSwipeRefreshLayout with no child views to
 * look up. Both fields therefore refer to the same object. bind does no id lookups, so it never
 * throws the missing-view error the other bindings use.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvivan.widget.CommonSwipeRefreshLayout;
import com.elnoto.R;

public final class FragmentCmDetailBinding implements ViewBinding {
  @NonNull
  private final CommonSwipeRefreshLayout rootView;

  /**
   * The same object as rootView, exposed as a public field so callers need not cast the result of
   * getRoot.
   */
  @NonNull
  public final CommonSwipeRefreshLayout swipeRefreshLayout;

  private FragmentCmDetailBinding(@NonNull CommonSwipeRefreshLayout rootView,
      @NonNull CommonSwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public CommonSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCmDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCmDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_cm_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCmDetailBinding bind(@NonNull View rootView) {
    // Without child lookups nothing else would touch rootView before the cast, so this explicit
    // check gives a named exception for a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than CommonSwipeRefreshLayout throws ClassCastException here.
    CommonSwipeRefreshLayout swipeRefreshLayout = (CommonSwipeRefreshLayout) rootView;

    return new FragmentCmDetailBinding((CommonSwipeRefreshLayout) rootView, swipeRefreshLayout);
  }
}
