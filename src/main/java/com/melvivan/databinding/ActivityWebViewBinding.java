/*
 * Binds the activity_web_view layout, whose one required child is a FrameLayout. inflate parses
 * the layout and hands its top view to bind. bind either returns a binding holding the root and
 * that child, or throws a NullPointerException naming the missing ID.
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

public final class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout actWebViewContentFl;

  private ActivityWebViewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout actWebViewContentFl) {
    this.rootView = rootView;
    this.actWebViewContentFl = actWebViewContentFl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so root is the layout's top view; any attaching is done by
    // the explicit addView below.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    // The block resolves the resource name before it breaks, so missingId already holds the text
    // when the throw runs.
    String missingId;
    missingId: {
      FrameLayout actWebViewContentFl = ViewBindings.findChildViewById(rootView, R.id.act_web_view_content_fl);
      if (actWebViewContentFl == null) {
        missingId = rootView.getResources().getResourceName(R.id.act_web_view_content_fl);
        break missingId;
      }
      // Casts the root to LinearLayout only after the child is found, so a wrongly typed root
      // throws ClassCastException here.
      return new ActivityWebViewBinding((LinearLayout) rootView, actWebViewContentFl);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
