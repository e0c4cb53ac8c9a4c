/*
 * Holds typed references to the nine required children of the activity_amsu layout under its
 * LinearLayout root, among them a LineChart and a constraint Guideline. inflate builds the layout
 * without attaching it during inflation, adds it to the parent only when asked, and hands the root
 * to bind. bind looks up each child in a fixed order and builds the binding only when all nine are
 * found. Fields are final and set once in the private constructor, so a binding always points at
 * the views of the tree it was made from.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.elnoto.R;

public final class ActivityAmsuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView breathLabelTv;

  @NonNull
  public final TextView breathTv;

  @NonNull
  public final TextView heartLabelTv;

  @NonNull
  public final TextView heartTv;

  @NonNull
  public final TextView heartrateValueTv;

  @NonNull
  public final TextView heartrateWarningTv;

  @NonNull
  public final LinearLayout labelLl;

  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final Guideline topGl;

  /**
   * Reached only from bind, after every argument has passed its null check.
   */
  private ActivityAmsuBinding(@NonNull LinearLayout rootView, @NonNull TextView breathLabelTv,
      @NonNull TextView breathTv, @NonNull TextView heartLabelTv, @NonNull TextView heartTv,
      @NonNull TextView heartrateValueTv, @NonNull TextView heartrateWarningTv,
      @NonNull LinearLayout labelLl, @NonNull LineChart lineChart, @NonNull Guideline topGl) {
    this.rootView = rootView;
    this.breathLabelTv = breathLabelTv;
    this.breathTv = breathTv;
    this.heartLabelTv = heartLabelTv;
    this.heartTv = heartTv;
    this.heartrateValueTv = heartrateValueTv;
    this.heartrateWarningTv = heartrateWarningTv;
    this.labelLl = labelLl;
    this.lineChart = lineChart;
    this.topGl = topGl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAmsuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAmsuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root from the parent's layout
    // parameters without adding it to the parent; addView below does the attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_amsu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAmsuBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // Lookups run in the same order as the fields, and the first missing view ends the search, so
    // if both heart_tv and line_chart are absent, only heart_tv is reported.
    missingId: {
      id = R.id.breath_label_tv;
      TextView breathLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (breathLabelTv == null) {
        break missingId;
      }

      id = R.id.breath_tv;
      TextView breathTv = ViewBindings.findChildViewById(rootView, id);
      if (breathTv == null) {
        break missingId;
      }

      id = R.id.heart_label_tv;
      TextView heartLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (heartLabelTv == null) {
        break missingId;
      }

      id = R.id.heart_tv;
      TextView heartTv = ViewBindings.findChildViewById(rootView, id);
      if (heartTv == null) {
        break missingId;
      }

      id = R.id.heartrate_value_tv;
      TextView heartrateValueTv = ViewBindings.findChildViewById(rootView, id);
      if (heartrateValueTv == null) {
        break missingId;
      }

      id = R.id.heartrate_warning_tv;
      TextView heartrateWarningTv = ViewBindings.findChildViewById(rootView, id);
      if (heartrateWarningTv == null) {
        break missingId;
      }

      id = R.id.label_ll;
      LinearLayout labelLl = ViewBindings.findChildViewById(rootView, id);
      if (labelLl == null) {
        break missingId;
      }

      id = R.id.line_chart;
      LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.top_gl;
      // The generic lookup is assigned to a Guideline, so a view of another class under top_gl
      // fails with a ClassCastException rather than reaching the null check.
      Guideline topGl = ViewBindings.findChildViewById(rootView, id);
      if (topGl == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast fails.
      return new ActivityAmsuBinding((LinearLayout) rootView, breathLabelTv, breathTv, heartLabelTv,
          heartTv, heartrateValueTv, heartrateWarningTv, labelLl, lineChart, topGl);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
