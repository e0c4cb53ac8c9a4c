/*
 * Binds the fragment_fence layout: a FrameLayout content area and a top bar. The top bar is
 * wrapped in its own LayoutCommTopBarBinding, so its children are reached through that nested
 * binding. bind stops at the first id it cannot find and throws a NullPointerException naming it.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class FragmentFenceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final LayoutCommTopBarBinding topBarBinding;

  private FragmentFenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentLayout, @NonNull LayoutCommTopBarBinding topBarBinding) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.topBarBinding = topBarBinding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the layout's own view, which bind needs; parent is
    // used only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_fence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFenceBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id and is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.f_fence_content_fl;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.f_fence_toolbar;
      // The toolbar is fetched as a plain View because its children are bound by
      // LayoutCommTopBarBinding.bind below, not by this class.
      View topBarBinding = ViewBindings.findChildViewById(rootView, id);
      if (topBarBinding == null) {
        break missingId;
      }
      // The nested bind runs only after the toolbar view has been found. Any checks on the
      // toolbar's own children happen inside that call.
      LayoutCommTopBarBinding binding_topBarBinding = LayoutCommTopBarBinding.bind(topBarBinding);

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentFenceBinding((ConstraintLayout) rootView, contentLayout,
          binding_topBarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
