/*
 * Binds the item_device_layout tree, a RelativeLayout root, to battery and icon images,
 * description and name texts, and an inner linear layout. inflate hands the created tree to bind,
 * which resolves the five children in order and throws naming the first missing ID. The container
 * field is not looked up: it is the root view itself, so container and getRoot() always return the
 * same object.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemDeviceLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView, exposed publicly while rootView stays private behind getRoot.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView batteryImage;

  @NonNull
  public final TextView desText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout deviceLayout;

  @NonNull
  public final TextView nameText;

  private ItemDeviceLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull ImageView batteryImage,
      @NonNull TextView desText, @NonNull ImageView iconImage,
      @NonNull LinearLayout deviceLayout, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.container = container;
    this.batteryImage = batteryImage;
    this.desText = desText;
    this.iconImage = iconImage;
    this.deviceLayout = deviceLayout;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_device_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its ID.
    int id;
    missingId: {
      // Taken straight from the root, so it cannot be missing and needs no ID check. A root that
      // is not a RelativeLayout throws ClassCastException here, before any lookup runs.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.item_device_battery_iv;
      ImageView batteryImage = ViewBindings.findChildViewById(rootView, id);
      if (batteryImage == null) {
        break missingId;
      }

      id = R.id.item_device_des_tv;
      TextView desText = ViewBindings.findChildViewById(rootView, id);
      if (desText == null) {
        break missingId;
      }

      id = R.id.item_device_icon_iv;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.item_device_ll;
      LinearLayout deviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceLayout == null) {
        break missingId;
      }

      // nameText resolves item_device_name_tv, an ID the device comm binding also uses. The search
      // covers only this root's descendants.
      id = R.id.item_device_name_tv;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field; both casts refer to the same
      // RelativeLayout.
      return new ItemDeviceLayoutBinding((RelativeLayout) rootView, container, batteryImage,
          desText, iconImage, deviceLayout, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
