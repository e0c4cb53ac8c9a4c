/*
 * Binds the activity_pika2_controller_setting layout to typed fields: two ConstraintLayout
 * sections, a Switch, two text views and an included title bar held as a LayoutCommTopBarBinding.
 * inflate creates the view tree and calls bind. bind resolves the ids below the root in
 * declaration order and converts the title bar into its nested binding as soon as it is found. It
 * builds the binding only after all six lookups succeed; any missing id ends the lookups and is
 * reported by resource name in a NullPointerException.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityPika2ControllerSettingBinding implements ViewBinding {
  /**
   * Same type as the two section fields, but this one is the root passed to bind, not a child
   * found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout conBrakeCalibration;

  @NonNull
  public final ConstraintLayout conPriorityControl;

  /**
   * Uses the platform Switch class, so the view with id switch_view must be an
   * android.widget.Switch or a subclass, or bind fails with a ClassCastException.
   */
  @NonNull
  public final Switch switchView;

  @NonNull
  public final LayoutCommTopBarBinding titleBar;

  @NonNull
  public final TextView tvBrakeCalibrationTips;

  @NonNull
  public final TextView tvRockerTips;

  private ActivityPika2ControllerSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout conBrakeCalibration, @NonNull ConstraintLayout conPriorityControl,
      @NonNull Switch switchView, @NonNull LayoutCommTopBarBinding titleBar,
      @NonNull TextView tvBrakeCalibrationTips, @NonNull TextView tvRockerTips) {
    this.rootView = rootView;
    this.conBrakeCalibration = conBrakeCalibration;
    this.conPriorityControl = conPriorityControl;
    this.switchView = switchView;
    this.titleBar = titleBar;
    this.tvBrakeCalibrationTips = tvBrakeCalibrationTips;
    this.tvRockerTips = tvRockerTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPika2ControllerSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPika2ControllerSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the layout root itself; if attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.activity_pika2_controller_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPika2ControllerSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.con_brake_calibration;
      ConstraintLayout conBrakeCalibration = ViewBindings.findChildViewById(rootView, id);
      if (conBrakeCalibration == null) {
        break missingId;
      }

      id = R.id.con_priority_control;
      ConstraintLayout conPriorityControl = ViewBindings.findChildViewById(rootView, id);
      if (conPriorityControl == null) {
        break missingId;
      }

      id = R.id.switch_view;
      Switch switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      // The title bar is checked and bound in the middle of the sequence, so a missing title_bar
      // stops bind before either tip text view is looked up.
      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      LayoutCommTopBarBinding binding_titleBar = LayoutCommTopBarBinding.bind(titleBar);

      id = R.id.tv_brake_calibration_tips;
      TextView tvBrakeCalibrationTips = ViewBindings.findChildViewById(rootView, id);
      if (tvBrakeCalibrationTips == null) {
        break missingId;
      }

      id = R.id.tv_rocker_tips;
      TextView tvRockerTips = ViewBindings.findChildViewById(rootView, id);
      if (tvRockerTips == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ActivityPika2ControllerSettingBinding((ConstraintLayout) rootView,
          conBrakeCalibration, conPriorityControl, switchView, binding_titleBar,
          tvBrakeCalibrationTips, tvRockerTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
