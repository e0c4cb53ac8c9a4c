/*
 * Binds the demo_percent_sec layout, a PercentRelativeLayout root, to its centre ImageView and top
 * TextView. It uses the same two IDs and the same lookup order as DemoPercentFirBinding, so either
 * class can bind a root holding those children, provided the root has the expected type. Both
 * inflate overloads delegate to bind, which throws at the first absent child.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public final class DemoPercentSecBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final ImageView centerImage;

  @NonNull
  public final TextView topText;

  private DemoPercentSecBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull ImageView centerImage, @NonNull TextView topText) {
    this.rootView = rootView;
    this.centerImage = centerImage;
    this.topText = topText;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DemoPercentSecBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DemoPercentSecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only reads parent for layout parameters because attaching is passed as false.
    // The explicit addView below runs only for a true attachToParent.
    View root = inflater.inflate(R.layout.demo_percent_sec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DemoPercentSecBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    missingId: {
      id = R.id.loading_center_iv;
      // Found as the first child, so a root lacking both IDs reports loading_center_iv.
      ImageView centerImage = ViewBindings.findChildViewById(rootView, R.id.loading_center_iv);
      if (centerImage == null) {
        break missingId;
      }

      id = R.id.loading_top_tv;
      // Reached only after the image lookup succeeded; a failure here leaves id at loading_top_tv
      // for the message.
      TextView topText = ViewBindings.findChildViewById(rootView, R.id.loading_top_tv);
      if (topText == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root view is a PercentRelativeLayout.
      return new DemoPercentSecBinding((PercentRelativeLayout) rootView, centerImage, topText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
