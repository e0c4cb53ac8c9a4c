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
  public final ProgressBar c;

  @NonNull
  public final TextView d;

  @NonNull
  public final TextView i;

  @NonNull
  public final TextView k;

  @NonNull
  public final TextView l;

  @NonNull
  public final TextView n;

  @NonNull
  public final TextView o;

  private ActivityS1hOtaLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar c, @NonNull TextView d, @NonNull TextView i, @NonNull TextView k, @NonNull TextView l, @NonNull TextView n, @NonNull TextView o) {
    this.rootView = rootView;
    this.c = c;
    this.d = d;
    this.i = i;
    this.k = k;
    this.l = l;
    this.n = n;
    this.o = o;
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
      ProgressBar c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.s1h_ota_start_tv;
      TextView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.s1h_ota_device_address_tv;
      TextView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.s1h_ota_device_name_tv;
      TextView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.s1h_ota_device_state_tv;
      TextView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.s1h_ota_percent_tv;
      TextView n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.s1h_ota_status_tv;
      TextView o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      return new ActivityS1hOtaLayoutBinding((ConstraintLayout) rootView, c, d, i, k, l, n, o);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
