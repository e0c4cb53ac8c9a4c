/*
 * Gives typed access to the item_chart_amsu_layout views: a description text, a
 * RoundRectProgressBar, a range value text and a percent text under a LinearLayout root. The
 * inflate overloads build the layout and pass the root to bind. bind looks up the four children in
 * order, builds the instance when all exist, and otherwise throws, naming the first missing id.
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

import com.melvivan.widget.RoundRectProgressBar;
import com.elnoto.R;

public final class ItemChartAmsuLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amsuDataDesTv;

  /**
   * Found under range_pb_tv and typed as the custom RoundRectProgressBar. The view with that id
   * must be that class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RoundRectProgressBar rangeProgressBar;

  @NonNull
  public final TextView rangeValueTv;

  @NonNull
  public final TextView valuePercentTv;

  private ItemChartAmsuLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amsuDataDesTv, @NonNull RoundRectProgressBar rangeProgressBar,
      @NonNull TextView rangeValueTv, @NonNull TextView valuePercentTv) {
    this.rootView = rootView;
    this.amsuDataDesTv = amsuDataDesTv;
    this.rangeProgressBar = rangeProgressBar;
    this.rangeValueTv = rangeValueTv;
    this.valuePercentTv = valuePercentTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChartAmsuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root stays unattached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChartAmsuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. The parent only provides layout params, and attaching
    // happens below when requested.
    View root = inflater.inflate(R.layout.item_chart_amsu_layout, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChartAmsuLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that was not found.
    int id;
    // The return inside this block runs only when all four lookups succeed. Any null result jumps
    // to the exception after the block.
    missingId: {
      id = R.id.amsu_data_des_tv;
      TextView amsuDataDesTv = ViewBindings.findChildViewById(rootView, id);
      if (amsuDataDesTv == null) {
        break missingId;
      }

      // The id name differs from the field name; keep the R.id reference in step with the layout
      // when renaming either.
      id = R.id.range_pb_tv;
      RoundRectProgressBar rangeProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rangeProgressBar == null) {
        break missingId;
      }

      id = R.id.range_value_tv;
      TextView rangeValueTv = ViewBindings.findChildViewById(rootView, id);
      if (rangeValueTv == null) {
        break missingId;
      }

      id = R.id.value_percent_tv;
      TextView valuePercentTv = ViewBindings.findChildViewById(rootView, id);
      if (valuePercentTv == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout top view. The three TextView arguments must stay in
      // constructor order, because swapping them would still compile.
      return new ItemChartAmsuLayoutBinding((LinearLayout) rootView, amsuDataDesTv,
          rangeProgressBar, rangeValueTv, valuePercentTv);
    }
    // Converts the failing id into its package:id/entry name; a missing value_percent_tv gives a
    // message ending in id/value_percent_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
