/*
 * Binds the demo_percent_fir layout, whose root is a PercentRelativeLayout from the percent
 * support library, to a centre ImageView and a top TextView. Both inflate methods end in bind,
 * which checks the two children in order and throws a NullPointerException naming the first
 * missing one. The child IDs are the same ones DemoPercentSecBinding binds; only the inflated
 * layout differs.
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

public final class DemoPercentFirBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final ImageView centerImage;

  @NonNull
  public final TextView topText;

  private DemoPercentFirBinding(@NonNull PercentRelativeLayout rootView,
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
  public static DemoPercentFirBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DemoPercentFirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets parent shape the root's layout parameters without attaching
    // it. Attaching then depends on attachToParent alone, which needs a non-null parent.
    View root = inflater.inflate(R.layout.demo_percent_fir, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DemoPercentFirBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    missingId: {
      id = R.id.loading_center_iv;
      // If loading_center_iv is missing, loading_top_tv is never looked up and the message names
      // loading_center_iv.
      ImageView centerImage = ViewBindings.findChildViewById(rootView, R.id.loading_center_iv);
      if (centerImage == null) {
        break missingId;
      }

      id = R.id.loading_top_tv;
      TextView topText = ViewBindings.findChildViewById(rootView, R.id.loading_top_tv);
      if (topText == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a PercentRelativeLayout; any other root throws
      // ClassCastException.
      return new DemoPercentFirBinding((PercentRelativeLayout) rootView, centerImage, topText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
