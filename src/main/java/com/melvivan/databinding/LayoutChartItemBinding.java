/*
 * Binds the layout_chart_item layout, whose top view is a LinearLayout, to two TextViews, the root
 * itself exposed as container, and a RidingDataChart. inflate builds the tree and passes its root
 * to bind, which looks up chart_des_tv, chart_dis_unit_tv and track_line_chart in that order. The
 * binding is returned only when all three lookups succeed; otherwise bind throws, naming the first
 * missing id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.RidingDataChart;
import com.elnoto.R;

public final class LayoutChartItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView chartDesTv;

  @NonNull
  public final TextView chartDisUnitTv;

  /**
   * The same object as root, exposed publicly because root itself is private.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RidingDataChart trackLineChart;

  private LayoutChartItemBinding(@NonNull LinearLayout root, @NonNull TextView chartDesTv,
      @NonNull TextView chartDisUnitTv, @NonNull LinearLayout container,
      @NonNull RidingDataChart trackLineChart) {
    this.root = root;
    this.chartDesTv = chartDesTv;
    this.chartDisUnitTv = chartDisUnitTv;
    this.container = container;
    this.trackLineChart = trackLineChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutChartItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChartItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the LinearLayout root; attaching, if
    // requested, happens through addView on a parent that must then be non-null.
    View root = inflater.inflate(R.layout.layout_chart_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChartItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.chart_des_tv;
      TextView chartDesTv = ViewBindings.findChildViewById(rootView, id);
      if (chartDesTv == null) {
        break missingId;
      }

      id = R.id.chart_dis_unit_tv;
      TextView chartDisUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (chartDisUnitTv == null) {
        break missingId;
      }

      // Taken by casting rootView instead of by lookup, because container is the layout's top
      // view; it needs no null check, and the cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.track_line_chart;
      // If this lookup returns null, id still holds R.id.track_line_chart, so the message names
      // the chart even though the two TextViews were already found.
      RidingDataChart trackLineChart = ViewBindings.findChildViewById(rootView, id);
      if (trackLineChart == null) {
        break missingId;
      }

      // rootView is passed twice, once as root and once as container, so getRoot() and container
      // refer to one view.
      return new LayoutChartItemBinding((LinearLayout) rootView, chartDesTv, chartDisUnitTv,
          container, trackLineChart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
