/*
 * Binds the fragment_fault_detection layout: a ConstraintLayout root with RelativeLayout
 * containers, each holding an image, a ProgressBar and a state image, plus a start text view.
 * Either inflate overload builds the tree and passes its root to bind, and bind can also wrap a
 * tree inflated elsewhere. bind checks fourteen children in a fixed order. It stops at the first
 * id with no matching view below the root and throws a NullPointerException naming it, so a
 * returned binding never has a null field.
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

public final class FragmentFaultDetectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each field's declared type must match the element type in the layout, because the generic
   * lookup in bind casts the found view to it when assigning.
   */
  @NonNull
  public final ImageView busImage;

  @NonNull
  public final ProgressBar busLoadingBar;

  @NonNull
  public final RelativeLayout busLayout;

  @NonNull
  public final ImageView busStateImage;

  @NonNull
  public final RelativeLayout detectionLayout;

  @NonNull
  public final ImageView driveImage;

  @NonNull
  public final ProgressBar driveLoadingBar;

  @NonNull
  public final RelativeLayout drivePlateLayout;

  @NonNull
  public final ImageView driveStateImage;

  @NonNull
  public final ImageView electricMachineryImage;

  @NonNull
  public final RelativeLayout electricMachineryLayout;

  /**
   * motorLoadingBar and motorStateImage are bound from the m_loading_pb and m_state_iv ids, so a
   * search of the layout by field name will not find them.
   */
  @NonNull
  public final ProgressBar motorLoadingBar;

  @NonNull
  public final ImageView motorStateImage;

  @NonNull
  public final TextView startCheckTv;

  /**
   * Called only from bind, after every view has been found.
   */
  private FragmentFaultDetectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView busImage, @NonNull ProgressBar busLoadingBar,
      @NonNull RelativeLayout busLayout, @NonNull ImageView busStateImage,
      @NonNull RelativeLayout detectionLayout, @NonNull ImageView driveImage,
      @NonNull ProgressBar driveLoadingBar, @NonNull RelativeLayout drivePlateLayout,
      @NonNull ImageView driveStateImage, @NonNull ImageView electricMachineryImage,
      @NonNull RelativeLayout electricMachineryLayout, @NonNull ProgressBar motorLoadingBar,
      @NonNull ImageView motorStateImage, @NonNull TextView startCheckTv) {
    this.rootView = rootView;
    this.busImage = busImage;
    this.busLoadingBar = busLoadingBar;
    this.busLayout = busLayout;
    this.busStateImage = busStateImage;
    this.detectionLayout = detectionLayout;
    this.driveImage = driveImage;
    this.driveLoadingBar = driveLoadingBar;
    this.drivePlateLayout = drivePlateLayout;
    this.driveStateImage = driveStateImage;
    this.electricMachineryImage = electricMachineryImage;
    this.electricMachineryLayout = electricMachineryLayout;
    this.motorLoadingBar = motorLoadingBar;
    this.motorStateImage = motorStateImage;
    this.startCheckTv = startCheckTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view passed to bind, cast there to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static FragmentFaultDetectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the layout's root are not applied as LayoutParams, and
    // the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaultDetectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the layout's own ConstraintLayout rather than
    // parent. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_fault_detection, parent, false);
    if (attachToParent) {
      // parent is dereferenced only here, so a null parent is allowed only when attachToParent is
      // false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFaultDetectionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id and is reported if that view is missing.
    int id;
    missingId: {
      // Example: if drive_loading_pb were absent, bus_iv through drive_iv (six lookups) succeed,
      // then id is set to R.id.drive_loading_pb. The break skips the remaining seven lookups and
      // the constructor.
      id = R.id.bus_iv;
      ImageView busImage = ViewBindings.findChildViewById(rootView, id);
      if (busImage == null) {
        break missingId;
      }

      id = R.id.bus_loading_pb;
      ProgressBar busLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (busLoadingBar == null) {
        break missingId;
      }

      id = R.id.bus_rl;
      RelativeLayout busLayout = ViewBindings.findChildViewById(rootView, id);
      if (busLayout == null) {
        break missingId;
      }

      id = R.id.bus_state_iv;
      ImageView busStateImage = ViewBindings.findChildViewById(rootView, id);
      if (busStateImage == null) {
        break missingId;
      }

      id = R.id.detection_rl;
      RelativeLayout detectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (detectionLayout == null) {
        break missingId;
      }

      id = R.id.drive_iv;
      ImageView driveImage = ViewBindings.findChildViewById(rootView, id);
      if (driveImage == null) {
        break missingId;
      }

      id = R.id.drive_loading_pb;
      ProgressBar driveLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (driveLoadingBar == null) {
        break missingId;
      }

      id = R.id.drive_plate_rl;
      RelativeLayout drivePlateLayout = ViewBindings.findChildViewById(rootView, id);
      if (drivePlateLayout == null) {
        break missingId;
      }

      id = R.id.drive_state_iv;
      ImageView driveStateImage = ViewBindings.findChildViewById(rootView, id);
      if (driveStateImage == null) {
        break missingId;
      }

      id = R.id.electric_machinery_iv;
      ImageView electricMachineryImage = ViewBindings.findChildViewById(rootView, id);
      if (electricMachineryImage == null) {
        break missingId;
      }

      id = R.id.electric_machinery_rl;
      RelativeLayout electricMachineryLayout = ViewBindings.findChildViewById(rootView, id);
      if (electricMachineryLayout == null) {
        break missingId;
      }

      id = R.id.m_loading_pb;
      ProgressBar motorLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (motorLoadingBar == null) {
        break missingId;
      }

      id = R.id.m_state_iv;
      ImageView motorStateImage = ViewBindings.findChildViewById(rootView, id);
      if (motorStateImage == null) {
        break missingId;
      }

      id = R.id.start_check_tv;
      TextView startCheckTv = ViewBindings.findChildViewById(rootView, id);
      if (startCheckTv == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. A root that is not a ConstraintLayout
      // fails at this cast with ClassCastException rather than with the missing-view message.
      return new FragmentFaultDetectionBinding((ConstraintLayout) rootView, busImage, busLoadingBar,
          busLayout, busStateImage, detectionLayout, driveImage, driveLoadingBar, drivePlateLayout,
          driveStateImage, electricMachineryImage, electricMachineryLayout, motorLoadingBar,
          motorStateImage, startCheckTv);
    }
    // id is always assigned at this point, because every break follows an assignment. It is
    // resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
