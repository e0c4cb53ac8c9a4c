package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

/**
 * Holds the views of activity_s1h_ota_layout: device name, address and state, the start button, the
 * progress bar with its percent text and the status text.
 */
public final class ActivityS1hOtaLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar s1hOtaProgressPb;

  @NonNull
  public final TextView s1hOtaStartTv;

  @NonNull
  public final TextView s1hOtaDeviceAddressTv;

  @NonNull
  public final TextView s1hOtaDeviceNameTv;

  @NonNull
  public final TextView s1hOtaDeviceStateTv;

  @NonNull
  public final TextView s1hOtaPercentTv;

  @NonNull
  public final TextView s1hOtaStatusTv;

  private ActivityS1hOtaLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar s1hOtaProgressPb, @NonNull TextView s1hOtaStartTv, @NonNull TextView s1hOtaDeviceAddressTv, @NonNull TextView s1hOtaDeviceNameTv, @NonNull TextView s1hOtaDeviceStateTv, @NonNull TextView s1hOtaPercentTv, @NonNull TextView s1hOtaStatusTv) {
    this.rootView = rootView;
    this.s1hOtaProgressPb = s1hOtaProgressPb;
    this.s1hOtaStartTv = s1hOtaStartTv;
    this.s1hOtaDeviceAddressTv = s1hOtaDeviceAddressTv;
    this.s1hOtaDeviceNameTv = s1hOtaDeviceNameTv;
    this.s1hOtaDeviceStateTv = s1hOtaDeviceStateTv;
    this.s1hOtaPercentTv = s1hOtaPercentTv;
    this.s1hOtaStatusTv = s1hOtaStatusTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityS1hOtaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityS1hOtaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_s1h_ota_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityS1hOtaLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.s1h_ota_progress_pb;
      ProgressBar s1hOtaProgressPb = ViewBindings.findChildViewById(rootView, id);
      if (s1hOtaProgressPb == null) {
        break missingId;
      }

      id = R.id.s1h_ota_start_tv;
      TextView s1hOtaStartTv = ViewBindings.findChildViewById(rootView, id);
      if (s1hOtaStartTv == null) {
        break missingId;
      }

      id = R.id.s1h_ota_device_address_tv;
      TextView s1hOtaDeviceAddressTv = ViewBindings.findChildViewById(rootView, id);
      if (s1hOtaDeviceAddressTv == null) {
        break missingId;
      }

      id = R.id.s1h_ota_device_name_tv;
      TextView s1hOtaDeviceNameTv = ViewBindings.findChildViewById(rootView, id);
      if (s1hOtaDeviceNameTv == null) {
        break missingId;
      }

      id = R.id.s1h_ota_device_state_tv;
      TextView s1hOtaDeviceStateTv = ViewBindings.findChildViewById(rootView, id);
      if (s1hOtaDeviceStateTv == null) {
        break missingId;
      }

      id = R.id.s1h_ota_percent_tv;
      TextView s1hOtaPercentTv = ViewBindings.findChildViewById(rootView, id);
      if (s1hOtaPercentTv == null) {
        break missingId;
      }

      id = R.id.s1h_ota_status_tv;
      TextView s1hOtaStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (s1hOtaStatusTv == null) {
        break missingId;
      }

      return new ActivityS1hOtaLayoutBinding((ConstraintLayout) rootView, s1hOtaProgressPb, s1hOtaStartTv, s1hOtaDeviceAddressTv, s1hOtaDeviceNameTv, s1hOtaDeviceStateTv, s1hOtaPercentTv, s1hOtaStatusTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
