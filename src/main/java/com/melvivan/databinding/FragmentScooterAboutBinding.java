/*
 * Wraps the views of the fragment_scooter_about layout in one object, so callers reach them
 * through typed fields instead of repeated ID lookups. Either inflate overload builds the tree and
 * passes it to bind. bind fetches eight required children by ID, stops at the first one that is
 * absent, and otherwise hands them all, with the root, to the private constructor. An instance
 * only holds these references and never touches the views itself.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class FragmentScooterAboutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout batteryRl;

  @NonNull
  public final TextView scooterElectricityTv;

  @NonNull
  public final TextView scooterSerialValTv;

  @NonNull
  public final TextView scooterSoftwareVersionTv;

  @NonNull
  public final TextView scooterTotalMileageTv;

  @NonNull
  public final RelativeLayout serialRl;

  @NonNull
  public final RelativeLayout softwareVersionRl;

  @NonNull
  public final RelativeLayout totalMileageRl;

  /**
   * Private, so bind is the only way to get an instance, and every field is set once from a view
   * already checked for null.
   */
  private FragmentScooterAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout batteryRl, @NonNull TextView scooterElectricityTv,
      @NonNull TextView scooterSerialValTv, @NonNull TextView scooterSoftwareVersionTv,
      @NonNull TextView scooterTotalMileageTv, @NonNull RelativeLayout serialRl,
      @NonNull RelativeLayout softwareVersionRl, @NonNull RelativeLayout totalMileageRl) {
    this.rootView = rootView;
    this.batteryRl = batteryRl;
    this.scooterElectricityTv = scooterElectricityTv;
    this.scooterSerialValTv = scooterSerialValTv;
    this.scooterSoftwareVersionTv = scooterSoftwareVersionTv;
    this.scooterTotalMileageTv = scooterTotalMileageTv;
    this.serialRl = serialRl;
    this.softwareVersionRl = softwareVersionRl;
    this.totalMileageRl = totalMileageRl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FragmentScooterAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScooterAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the parent is used only to build the root's layout
    // parameters and attachment happens below. With attachToParent true and a null parent, the
    // addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_scooter_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScooterAboutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block with id still holding the ID that was not found.
    // Only a full run of all eight lookups reaches the return inside it.
    missingId: {
      id = R.id.battery_rl;
      RelativeLayout batteryRl = ViewBindings.findChildViewById(rootView, id);
      if (batteryRl == null) {
        break missingId;
      }

      id = R.id.scooter_electricity_tv;
      TextView scooterElectricityTv = ViewBindings.findChildViewById(rootView, id);
      if (scooterElectricityTv == null) {
        break missingId;
      }

      id = R.id.scooter_serial_val_tv;
      TextView scooterSerialValTv = ViewBindings.findChildViewById(rootView, id);
      if (scooterSerialValTv == null) {
        break missingId;
      }

      id = R.id.scooter_software_version_tv;
      TextView scooterSoftwareVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (scooterSoftwareVersionTv == null) {
        break missingId;
      }

      id = R.id.scooter_total_mileage_tv;
      TextView scooterTotalMileageTv = ViewBindings.findChildViewById(rootView, id);
      if (scooterTotalMileageTv == null) {
        break missingId;
      }

      id = R.id.serial_rl;
      RelativeLayout serialRl = ViewBindings.findChildViewById(rootView, id);
      if (serialRl == null) {
        break missingId;
      }

      id = R.id.software_version_rl;
      RelativeLayout softwareVersionRl = ViewBindings.findChildViewById(rootView, id);
      if (softwareVersionRl == null) {
        break missingId;
      }

      id = R.id.total_mileage_rl;
      RelativeLayout totalMileageRl = ViewBindings.findChildViewById(rootView, id);
      if (totalMileageRl == null) {
        break missingId;
      }

      return new FragmentScooterAboutBinding((ConstraintLayout) rootView, batteryRl,
          scooterElectricityTv, scooterSerialValTv, scooterSoftwareVersionTv,
          scooterTotalMileageTv, serialRl, softwareVersionRl, totalMileageRl);
    }
    // Reached only after a break. getResourceName gives the full package:type/entry name, so a
    // layout without scooter_serial_val_tv gives a message ending in id/scooter_serial_val_tv. If
    // serial_rl is also missing, the earlier lookup is the one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
