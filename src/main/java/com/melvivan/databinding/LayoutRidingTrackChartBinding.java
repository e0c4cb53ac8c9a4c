/*
 * Binds the track chart layout, a LinearLayout root holding one chart container, to typed fields.
 * inflate builds the tree unattached, adds it to parent only on request, and passes it to bind,
 * which requires chart_container_ll.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class LayoutRidingTrackChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout chartContainerLl;

  /**
   * Same LinearLayout as root.
   */
  @NonNull
  public final LinearLayout rootView;

  private LayoutRidingTrackChartBinding(@NonNull LinearLayout root,
      @NonNull LinearLayout chartContainerLl, @NonNull LinearLayout rootView) {
    this.root = root;
    this.chartContainerLl = chartContainerLl;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutRidingTrackChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRidingTrackChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root, not parent, reaches bind. attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_riding_track_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRidingTrackChartBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Here the cast precedes the lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when chart_container_ll is also missing.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.chart_container_ll;
      LinearLayout chartContainerLl = ViewBindings.findChildViewById(rootView, id);
      if (chartContainerLl == null) {
        break missingId;
      }

      return new LayoutRidingTrackChartBinding((LinearLayout) rootView, chartContainerLl, rootView_);
    }
    // Reached only when the root is a LinearLayout without chart_container_ll among its
    // descendants.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
