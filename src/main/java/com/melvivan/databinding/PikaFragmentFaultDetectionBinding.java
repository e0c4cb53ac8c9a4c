/*
 * Gives typed access to the views of the pika_fragment_fault_detection layout, whose root is a
 * ConstraintLayout. The inflate overloads build the view tree from the layout and pass its root to
 * bind. bind looks up each required descendant by id in a fixed order. It either returns a new
 * binding that holds all of them or throws on the first id it cannot find. An instance never
 * changes after construction, and its fields point at the same view objects the tree holds, so
 * changes made through them show on screen.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

/**
 * Each public field is non-null once bind returns, because bind builds no instance while any
 * lookup came back null.
 */
public final class PikaFragmentFaultDetectionBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns the ConstraintLayout type rather
   * than a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView busIv;

  @NonNull
  public final ProgressBar busLoadingPb;

  @NonNull
  public final RelativeLayout busRl;

  @NonNull
  public final ImageView busStateIv;

  @NonNull
  public final RelativeLayout detectionRl;

  @NonNull
  public final ImageView driveIv;

  @NonNull
  public final ProgressBar driveLoadingPb;

  @NonNull
  public final RelativeLayout drivePlateRl;

  @NonNull
  public final ImageView driveStateIv;

  @NonNull
  public final ImageView electricMachineryIv;

  @NonNull
  public final RelativeLayout electricMachineryRl;

  @NonNull
  public final ProgressBar mLoadingPb;

  @NonNull
  public final ImageView mStateIv;

  @NonNull
  public final ImageView sensorIv;

  @NonNull
  public final ProgressBar sensorLoadingPb;

  @NonNull
  public final RelativeLayout sensorRl;

  @NonNull
  public final ImageView sensorStateIv;

  @NonNull
  public final TextView startCheckTv;

  /**
   * Private, so bind is the only way to build an instance. bind passes the views in the order of
   * these parameters, so adding a view means changing the fields, this signature and the call in
   * bind together.
   */
  private PikaFragmentFaultDetectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView busIv, @NonNull ProgressBar busLoadingPb, @NonNull RelativeLayout busRl,
      @NonNull ImageView busStateIv, @NonNull RelativeLayout detectionRl, @NonNull ImageView driveIv,
      @NonNull ProgressBar driveLoadingPb, @NonNull RelativeLayout drivePlateRl,
      @NonNull ImageView driveStateIv, @NonNull ImageView electricMachineryIv,
      @NonNull RelativeLayout electricMachineryRl, @NonNull ProgressBar mLoadingPb,
      @NonNull ImageView mStateIv, @NonNull ImageView sensorIv, @NonNull ProgressBar sensorLoadingPb,
      @NonNull RelativeLayout sensorRl, @NonNull ImageView sensorStateIv,
      @NonNull TextView startCheckTv) {
    this.rootView = rootView;
    this.busIv = busIv;
    this.busLoadingPb = busLoadingPb;
    this.busRl = busRl;
    this.busStateIv = busStateIv;
    this.detectionRl = detectionRl;
    this.driveIv = driveIv;
    this.driveLoadingPb = driveLoadingPb;
    this.drivePlateRl = drivePlateRl;
    this.driveStateIv = driveStateIv;
    this.electricMachineryIv = electricMachineryIv;
    this.electricMachineryRl = electricMachineryRl;
    this.mLoadingPb = mLoadingPb;
    this.mStateIv = mStateIv;
    this.sensorIv = sensorIv;
    this.sensorLoadingPb = sensorLoadingPb;
    this.sensorRl = sensorRl;
    this.sensorStateIv = sensorStateIv;
    this.startCheckTv = startCheckTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // This is the view to place on screen; every other field is one of its descendants.
    return rootView;
  }

  @NonNull
  public static PikaFragmentFaultDetectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's
    // layout attributes from the XML take effect only once a parent that supplies them adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PikaFragmentFaultDetectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params that suit it. Attaching
    // is done separately below, so the inflated root, not the parent, is returned here and reaches
    // bind.
    View root = inflater.inflate(R.layout.pika_fragment_fault_detection, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view throws after the root has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static PikaFragmentFaultDetectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Lookups run in field order, and nothing after a missing view is searched, so only one id is
    // reported even if several views are absent.
    missingId: {
      id = R.id.bus_iv;
      // findChildViewById returns null rather than throwing when no descendant carries the id,
      // which lets each check below send control to the error path.
      ImageView busIv = ViewBindings.findChildViewById(rootView, id);
      if (busIv == null) {
        break missingId;
      }

      id = R.id.bus_loading_pb;
      ProgressBar busLoadingPb = ViewBindings.findChildViewById(rootView, id);
      if (busLoadingPb == null) {
        break missingId;
      }

      id = R.id.bus_rl;
      RelativeLayout busRl = ViewBindings.findChildViewById(rootView, id);
      if (busRl == null) {
        break missingId;
      }

      id = R.id.bus_state_iv;
      ImageView busStateIv = ViewBindings.findChildViewById(rootView, id);
      if (busStateIv == null) {
        break missingId;
      }

      id = R.id.detection_rl;
      RelativeLayout detectionRl = ViewBindings.findChildViewById(rootView, id);
      if (detectionRl == null) {
        break missingId;
      }

      id = R.id.drive_iv;
      ImageView driveIv = ViewBindings.findChildViewById(rootView, id);
      if (driveIv == null) {
        break missingId;
      }

      id = R.id.drive_loading_pb;
      ProgressBar driveLoadingPb = ViewBindings.findChildViewById(rootView, id);
      if (driveLoadingPb == null) {
        break missingId;
      }

      id = R.id.drive_plate_rl;
      RelativeLayout drivePlateRl = ViewBindings.findChildViewById(rootView, id);
      if (drivePlateRl == null) {
        break missingId;
      }

      id = R.id.drive_state_iv;
      ImageView driveStateIv = ViewBindings.findChildViewById(rootView, id);
      if (driveStateIv == null) {
        break missingId;
      }

      id = R.id.electric_machinery_iv;
      ImageView electricMachineryIv = ViewBindings.findChildViewById(rootView, id);
      if (electricMachineryIv == null) {
        break missingId;
      }

      id = R.id.electric_machinery_rl;
      RelativeLayout electricMachineryRl = ViewBindings.findChildViewById(rootView, id);
      if (electricMachineryRl == null) {
        break missingId;
      }

      id = R.id.m_loading_pb;
      ProgressBar mLoadingPb = ViewBindings.findChildViewById(rootView, id);
      if (mLoadingPb == null) {
        break missingId;
      }

      id = R.id.m_state_iv;
      ImageView mStateIv = ViewBindings.findChildViewById(rootView, id);
      if (mStateIv == null) {
        break missingId;
      }

      id = R.id.sensor_iv;
      ImageView sensorIv = ViewBindings.findChildViewById(rootView, id);
      if (sensorIv == null) {
        break missingId;
      }

      id = R.id.sensor_loading_pb;
      ProgressBar sensorLoadingPb = ViewBindings.findChildViewById(rootView, id);
      if (sensorLoadingPb == null) {
        break missingId;
      }

      id = R.id.sensor_rl;
      RelativeLayout sensorRl = ViewBindings.findChildViewById(rootView, id);
      if (sensorRl == null) {
        break missingId;
      }

      id = R.id.sensor_state_iv;
      ImageView sensorStateIv = ViewBindings.findChildViewById(rootView, id);
      if (sensorStateIv == null) {
        break missingId;
      }

      id = R.id.start_check_tv;
      TextView startCheckTv = ViewBindings.findChildViewById(rootView, id);
      if (startCheckTv == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the root to be a
      // ConstraintLayout; a root of any other type throws ClassCastException here instead of the
      // missing-view error.
      return new PikaFragmentFaultDetectionBinding((ConstraintLayout) rootView, busIv,
          busLoadingPb, busRl, busStateIv, detectionRl, driveIv, driveLoadingPb, drivePlateRl,
          driveStateIv, electricMachineryIv, electricMachineryRl, mLoadingPb, mStateIv, sensorIv,
          sensorLoadingPb, sensorRl, sensorStateIv, startCheckTv);
    }
    // Example: if bus_iv and bus_loading_pb are found but bus_rl is not, id still holds
    // R.id.bus_rl, and getResourceName turns it into its package:type/entry form, ending in
    // id/bus_rl.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the name from the line above. Callers that want
    // to handle this failure must catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
