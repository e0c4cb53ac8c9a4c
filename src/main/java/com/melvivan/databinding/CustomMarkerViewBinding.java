/*
 * Binds the custom_marker_view layout, whose RelativeLayout root holds one required TextView kept
 * in contentView. Both inflate methods inflate the layout and hand its root to bind, which finds
 * the text view or throws, so an instance never exists without it.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class CustomMarkerViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView contentView;

  private CustomMarkerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomMarkerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomMarkerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout parameters here; the root is added to it below only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_marker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomMarkerViewBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    missingId: {
      id = R.id.tvContent;
      // The lookup searches rootView's descendants; if tvContent is absent, control leaves the
      // block with id still set to it.
      TextView contentView = ViewBindings.findChildViewById(rootView, R.id.tvContent);
      if (contentView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a RelativeLayout.
      return new CustomMarkerViewBinding((RelativeLayout) rootView, contentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name in the package:id/tvContent form that
    // getResourceName returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
