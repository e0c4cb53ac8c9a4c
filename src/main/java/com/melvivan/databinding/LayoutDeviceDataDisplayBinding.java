/*
 * Wraps an inflated device-data layout and gives typed references to its root and four text views.
 * Callers either use one of the two inflate overloads, which both end in bind, or call bind on a
 * view inflated elsewhere. bind resolves every child before the private constructor runs, so a
 * built instance never holds a null field. The binding keeps no state beyond these final
 * references.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public final class LayoutDeviceDataDisplayBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final TextView circle;

  @NonNull
  public final TextView deviceDataTv;

  @NonNull
  public final TextView deviceDataUnitTv;

  @NonNull
  public final TextView deviceHintTv;

  private LayoutDeviceDataDisplayBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull TextView circle, @NonNull TextView deviceDataTv, @NonNull TextView deviceDataUnitTv,
      @NonNull TextView deviceHintTv) {
    this.rootView = rootView;
    this.circle = circle;
    this.deviceDataTv = deviceDataTv;
    this.deviceDataUnitTv = deviceDataUnitTv;
    this.deviceHintTv = deviceHintTv;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceDataDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater creates no parent layout params for the root, so whoever adds
    // the view later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceDataDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so parent only supplies layout params. Attaching happens
    // separately below, which lets the inflated root, not the parent, be returned and bound.
    View root = inflater.inflate(R.layout.layout_device_data_display, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceDataDisplayBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the child that failed.
    // For example, if circle resolves but device_data_tv does not, the message names
    // device_data_tv.
    missingId: {
      id = R.id.circle;
      TextView circle = ViewBindings.findChildViewById(rootView, id);
      if (circle == null) {
        break missingId;
      }

      id = R.id.device_data_tv;
      TextView deviceDataTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceDataTv == null) {
        break missingId;
      }

      id = R.id.device_data_unit_tv;
      TextView deviceDataUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceDataUnitTv == null) {
        break missingId;
      }

      id = R.id.device_hint_tv;
      TextView deviceHintTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceHintTv == null) {
        break missingId;
      }

      // The cast requires the bound view to be a PercentRelativeLayout. Any other type throws
      // ClassCastException even when all four children exist.
      return new LayoutDeviceDataDisplayBinding((PercentRelativeLayout) rootView, circle,
          deviceDataTv, deviceDataUnitTv, deviceHintTv);
    }
    // Reached only through a break. The numeric id is turned into its resource name so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
