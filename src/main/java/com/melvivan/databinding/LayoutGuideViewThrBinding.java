/*
 * Binds a layout whose RelativeLayout root contains one required button. Both inflate overloads
 * inflate the layout detached, optionally add it to a parent and pass it to bind. bind fails with
 * the button's resource name if the button is absent, otherwise it casts the root and builds the
 * binding.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class LayoutGuideViewThrBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button launchRide;

  private LayoutGuideViewThrBinding(@NonNull RelativeLayout rootView,
      @NonNull Button launchRide) {
    this.rootView = rootView;
    this.launchRide = launchRide;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGuideViewThrBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached, so the root lacks parent-derived layout params
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGuideViewThrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the layout's own root comes back for bind.
    View root = inflater.inflate(R.layout.layout_guide_view_thr, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGuideViewThrBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing it is reported by its id.
    int id;
    // The label marks the block that a failed lookup leaves, skipping construction and landing on
    // the throw.
    missingId: {
      id = R.id.launch_ride;
      Button launchRide = ViewBindings.findChildViewById(rootView, id);
      if (launchRide == null) {
        break missingId;
      }

      // The cast accepts only a RelativeLayout root and throws ClassCastException otherwise.
      return new LayoutGuideViewThrBinding((RelativeLayout) rootView, launchRide);
    }
    // Looks up the resource name of launch_ride, the only id that can be held here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
