/*
 * Binds the amsu_data_display_layout view tree: a LinearLayout root with two text views and five
 * included chart sub-layouts. inflate hands the parsed top view to bind. bind finds each child by
 * ID. Each of the five includes is wrapped at once in its own ItemChartAmsuLayoutBinding, so
 * callers reach a chart's inner views through the nested binding. If a required ID is absent, bind
 * throws a NullPointerException naming it, and the binding objects built up to that point are
 * dropped.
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

import com.elnoto.R;

public final class AmsuDataDisplayLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amsuChartDesTv;

  @NonNull
  public final TextView chartDisUnitTv;

  /**
   * Same object as rootView; bind casts the root into this field instead of searching for it.
   */
  @NonNull
  public final LinearLayout dataDisplayContainer;

  /**
   * The five chart fields are nested bindings rather than raw views, so the same item layout can
   * be reused with its inner views found through ItemChartAmsuLayoutBinding.
   */
  @NonNull
  public final ItemChartAmsuLayoutBinding enduranceChart;

  @NonNull
  public final ItemChartAmsuLayoutBinding heartLungChart;

  @NonNull
  public final ItemChartAmsuLayoutBinding loseWeightChart;

  @NonNull
  public final ItemChartAmsuLayoutBinding physicalFitnessChart;

  @NonNull
  public final ItemChartAmsuLayoutBinding warmUpAndRelaxChart;

  private AmsuDataDisplayLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amsuChartDesTv, @NonNull TextView chartDisUnitTv,
      @NonNull LinearLayout dataDisplayContainer,
      @NonNull ItemChartAmsuLayoutBinding enduranceChart,
      @NonNull ItemChartAmsuLayoutBinding heartLungChart,
      @NonNull ItemChartAmsuLayoutBinding loseWeightChart,
      @NonNull ItemChartAmsuLayoutBinding physicalFitnessChart,
      @NonNull ItemChartAmsuLayoutBinding warmUpAndRelaxChart) {
    this.rootView = rootView;
    this.amsuChartDesTv = amsuChartDesTv;
    this.chartDisUnitTv = chartDisUnitTv;
    this.dataDisplayContainer = dataDisplayContainer;
    this.enduranceChart = enduranceChart;
    this.heartLungChart = heartLungChart;
    this.loseWeightChart = loseWeightChart;
    this.physicalFitnessChart = physicalFitnessChart;
    this.warmUpAndRelaxChart = warmUpAndRelaxChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AmsuDataDisplayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmsuDataDisplayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.amsu_data_display_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmsuDataDisplayLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so a break leaves it naming the ID that was not found.
    int id;
    missingId: {
      id = R.id.amsu_chart_des_tv;
      TextView amsuChartDesTv = ViewBindings.findChildViewById(rootView, id);
      if (amsuChartDesTv == null) {
        break missingId;
      }

      id = R.id.chart_dis_unit_tv;
      TextView chartDisUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (chartDisUnitTv == null) {
        break missingId;
      }

      LinearLayout dataDisplayContainer = (LinearLayout) rootView;

      id = R.id.endurance;
      // The include is found as a plain View, because only its ID is checked here; its own
      // children are bound by the nested bind call below.
      View enduranceChart = ViewBindings.findChildViewById(rootView, id);
      if (enduranceChart == null) {
        break missingId;
      }
      // Runs right after the lookup, so earlier charts are already bound when a later missing ID
      // is detected. What this call does when the include lacks its own views is decided by
      // ItemChartAmsuLayoutBinding, not by the missingId block here.
      ItemChartAmsuLayoutBinding binding_enduranceChart = ItemChartAmsuLayoutBinding.bind(enduranceChart);

      id = R.id.heart_lung;
      View heartLungChart = ViewBindings.findChildViewById(rootView, id);
      if (heartLungChart == null) {
        break missingId;
      }
      ItemChartAmsuLayoutBinding binding_heartLungChart = ItemChartAmsuLayoutBinding.bind(heartLungChart);

      id = R.id.lose_weight;
      View loseWeightChart = ViewBindings.findChildViewById(rootView, id);
      if (loseWeightChart == null) {
        break missingId;
      }
      ItemChartAmsuLayoutBinding binding_loseWeightChart = ItemChartAmsuLayoutBinding.bind(loseWeightChart);

      id = R.id.physical_fitness;
      View physicalFitnessChart = ViewBindings.findChildViewById(rootView, id);
      if (physicalFitnessChart == null) {
        break missingId;
      }
      ItemChartAmsuLayoutBinding binding_physicalFitnessChart = ItemChartAmsuLayoutBinding.bind(physicalFitnessChart);

      id = R.id.warm_up_and_relax;
      View warmUpAndRelaxChart = ViewBindings.findChildViewById(rootView, id);
      if (warmUpAndRelaxChart == null) {
        break missingId;
      }
      // Last lookup: past this point every child and nested binding exists, so the constructor
      // call cannot reach the error path.
      ItemChartAmsuLayoutBinding binding_warmUpAndRelaxChart = ItemChartAmsuLayoutBinding.bind(warmUpAndRelaxChart);

      return new AmsuDataDisplayLayoutBinding((LinearLayout) rootView, amsuChartDesTv, chartDisUnitTv,
          dataDisplayContainer, binding_enduranceChart, binding_heartLungChart, binding_loseWeightChart,
          binding_physicalFitnessChart, binding_warmUpAndRelaxChart);
    }
    // For example, if the warm_up_and_relax include is absent, the four earlier chart bindings are
    // discarded and the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
