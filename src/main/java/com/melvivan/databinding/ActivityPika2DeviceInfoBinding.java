package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

/**
 * Typed handles for the views of activity_pika2_device_info. The Pika2 device information screen: versions, serial, MAC and the activation button.
 */
public final class ActivityPika2DeviceInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvVersionType;

  @NonNull
  public final TextView tvSoftwareVersion;

  @NonNull
  public final TextView tvHardwareVersion;

  @NonNull
  public final TextView tvSn;

  @NonNull
  public final TextView tvMacAddress;

  @NonNull
  public final Button btnActivate;

  private ActivityPika2DeviceInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvVersionType, @NonNull TextView tvSoftwareVersion, @NonNull TextView tvHardwareVersion, @NonNull TextView tvSn, @NonNull TextView tvMacAddress, @NonNull Button btnActivate) {
    this.rootView = rootView;
    this.tvVersionType = tvVersionType;
    this.tvSoftwareVersion = tvSoftwareVersion;
    this.tvHardwareVersion = tvHardwareVersion;
    this.tvSn = tvSn;
    this.tvMacAddress = tvMacAddress;
    this.btnActivate = btnActivate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPika2DeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPika2DeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pika2_device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPika2DeviceInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_version_type;
      TextView tvVersionType = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionType == null) {
        break missingId;
      }

      id = R.id.tv_software_version;
      TextView tvSoftwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvSoftwareVersion == null) {
        break missingId;
      }

      id = R.id.tv_hardware_version;
      TextView tvHardwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvHardwareVersion == null) {
        break missingId;
      }

      id = R.id.tv_sn;
      TextView tvSn = ViewBindings.findChildViewById(rootView, id);
      if (tvSn == null) {
        break missingId;
      }

      id = R.id.tv_mac_address;
      TextView tvMacAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvMacAddress == null) {
        break missingId;
      }

      id = R.id.btn_activate;
      Button btnActivate = ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
        break missingId;
      }

      return new ActivityPika2DeviceInfoBinding((LinearLayout) rootView, tvVersionType, tvSoftwareVersion, tvHardwareVersion, tvSn, tvMacAddress, btnActivate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
