/*
 * Binds the item_device_comm_layout tree, a ConstraintLayout root, to a name text, a value text,
 * two trailing images, a red-dot image and a SwitchCompat. inflate produces the tree and, when
 * asked, adds it to the parent itself. bind then resolves the six children in order and throws
 * with the resource name of the first one missing, so it never returns a partly filled binding.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemDeviceCommLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView endArrowImage;

  @NonNull
  public final ImageView endImage;

  @NonNull
  public final TextView endValueText;

  @NonNull
  public final TextView nameText;

  /**
   * SwitchCompat is the AppCompat switch. The layout must declare that class or a subclass for
   * this ID, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat deviceSwitch;

  @NonNull
  public final ImageView redDotImage;

  private ItemDeviceCommLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView endArrowImage, @NonNull ImageView endImage,
      @NonNull TextView endValueText, @NonNull TextView nameText,
      @NonNull SwitchCompat deviceSwitch, @NonNull ImageView redDotImage) {
    this.rootView = rootView;
    this.endArrowImage = endArrowImage;
    this.endImage = endImage;
    this.endValueText = endValueText;
    this.nameText = nameText;
    this.deviceSwitch = deviceSwitch;
    this.redDotImage = redDotImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceCommLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceCommLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item root rather than parent, which is the
    // view bind expects.
    View root = inflater.inflate(R.layout.item_device_comm_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceCommLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its ID.
    int id;
    missingId: {
      id = R.id.item_device_end_arrow_iv;
      ImageView endArrowImage = ViewBindings.findChildViewById(rootView, id);
      if (endArrowImage == null) {
        break missingId;
      }

      id = R.id.item_device_end_iv;
      ImageView endImage = ViewBindings.findChildViewById(rootView, id);
      if (endImage == null) {
        break missingId;
      }

      id = R.id.item_device_end_val_tv;
      TextView endValueText = ViewBindings.findChildViewById(rootView, id);
      if (endValueText == null) {
        break missingId;
      }

      // item_device_name_tv is also used by the device item binding. Lookups are scoped to
      // rootView, so each binding finds its own view.
      id = R.id.item_device_name_tv;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.item_device_switch_swt;
      SwitchCompat deviceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (deviceSwitch == null) {
        break missingId;
      }

      // iv_red_dot is checked last, so a layout missing both it and an earlier ID reports the
      // earlier one.
      id = R.id.iv_red_dot;
      ImageView redDotImage = ViewBindings.findChildViewById(rootView, id);
      if (redDotImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind receives a root that is not a ConstraintLayout.
      return new ItemDeviceCommLayoutBinding((ConstraintLayout) rootView, endArrowImage, endImage,
          endValueText, nameText, deviceSwitch, redDotImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
