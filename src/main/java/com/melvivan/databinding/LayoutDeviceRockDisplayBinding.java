/*
 * Binds a layout whose PercentRelativeLayout root contains a hint text view and an icon image
 * view. The inflate overloads produce the root view and pass it to bind. bind resolves both
 * children before building the binding, or throws with the name of the first one not found.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public final class LayoutDeviceRockDisplayBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final TextView deviceHintTv;

  @NonNull
  public final ImageView rockIcon;

  private LayoutDeviceRockDisplayBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull TextView deviceHintTv, @NonNull ImageView rockIcon) {
    this.rootView = rootView;
    this.deviceHintTv = deviceHintTv;
    this.rockIcon = rockIcon;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceRockDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the inflated root has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceRockDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attachToParent is true, so the returned view is the layout root
    // that bind expects.
    View root = inflater.inflate(R.layout.layout_device_rock_display, parent, false);
    // A null parent with attachToParent true fails here at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceRockDisplayBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    // id is set before each lookup, so after a break it names the missing child. If device_hint_tv
    // exists but rock_icon_iv does not, the message names rock_icon_iv.
    missingId: {
      id = R.id.device_hint_tv;
      TextView deviceHintTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceHintTv == null) {
        break missingId;
      }

      id = R.id.rock_icon_iv;
      ImageView rockIcon = ViewBindings.findChildViewById(rootView, id);
      if (rockIcon == null) {
        break missingId;
      }

      // The cast to PercentRelativeLayout throws ClassCastException for any other root type.
      return new LayoutDeviceRockDisplayBinding((PercentRelativeLayout) rootView, deviceHintTv,
          rockIcon);
    }
    // Converts the failing numeric id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
