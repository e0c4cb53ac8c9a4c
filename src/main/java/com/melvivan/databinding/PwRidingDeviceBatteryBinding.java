/*
 * Gives typed access to the views of the pw_riding_device_battery layout once that layout has been
 * inflated into a caller-supplied parent. inflate adds the layout's views to the parent and hands
 * the parent to bind. bind looks up each required child by id and either builds an instance
 * holding all nine references or throws. The parent thus becomes the root returned by getRoot, and
 * the binding shares its views with that parent instead of owning a separate tree.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class PwRidingDeviceBatteryBinding implements ViewBinding {
  /**
   * Either the parent passed to inflate or any view a caller hands to bind directly; getRoot
   * returns it unchanged.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView cadBatteryIv;

  @NonNull
  public final ImageView cadIv;

  @NonNull
  public final ImageView helmetBatteryIv;

  @NonNull
  public final ImageView helmetIv;

  @NonNull
  public final ImageView hrBatteryIv;

  @NonNull
  public final ImageView hrIv;

  @NonNull
  public final LinearLayout pwLl;

  @NonNull
  public final ImageView rockBatteryIv;

  @NonNull
  public final ImageView rockIv;

  private PwRidingDeviceBatteryBinding(@NonNull View rootView, @NonNull ImageView cadBatteryIv,
      @NonNull ImageView cadIv, @NonNull ImageView helmetBatteryIv, @NonNull ImageView helmetIv,
      @NonNull ImageView hrBatteryIv, @NonNull ImageView hrIv, @NonNull LinearLayout pwLl,
      @NonNull ImageView rockBatteryIv, @NonNull ImageView rockIv) {
    this.rootView = rootView;
    this.cadBatteryIv = cadBatteryIv;
    this.cadIv = cadIv;
    this.helmetBatteryIv = helmetBatteryIv;
    this.helmetIv = helmetIv;
    this.hrBatteryIv = hrBatteryIv;
    this.hrIv = hrIv;
    this.pwLl = pwLl;
    this.rockBatteryIv = rockBatteryIv;
    this.rockIv = rockIv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PwRidingDeviceBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this two-argument inflate attaches the new views to parent at once, so
    // calling it twice on one parent adds two sets of children.
    inflater.inflate(R.layout.pw_riding_device_battery, parent);
    // The parent is bound instead of a separate inflated view, because the lookups must search the
    // container that now holds the new views.
    return PwRidingDeviceBatteryBinding.bind(parent);
  }

  @NonNull
  public static PwRidingDeviceBatteryBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives every failed lookup one exit: break leaves id holding the id just
    // searched, and the code after the block turns it into an error.
    missingId: {
      id = R.id.riding_device_cad_battery_iv;
      // The result is assigned to a typed local, so a view with this id but another class makes
      // the implicit cast throw ClassCastException before the null check is reached.
      ImageView cadBatteryIv = ViewBindings.findChildViewById(rootView, id);
      if (cadBatteryIv == null) {
        break missingId;
      }

      id = R.id.riding_device_cad_iv;
      ImageView cadIv = ViewBindings.findChildViewById(rootView, id);
      if (cadIv == null) {
        break missingId;
      }

      id = R.id.riding_device_helmet_battery_iv;
      ImageView helmetBatteryIv = ViewBindings.findChildViewById(rootView, id);
      if (helmetBatteryIv == null) {
        break missingId;
      }

      id = R.id.riding_device_helmet_iv;
      ImageView helmetIv = ViewBindings.findChildViewById(rootView, id);
      if (helmetIv == null) {
        break missingId;
      }

      id = R.id.riding_device_hr_battery_iv;
      ImageView hrBatteryIv = ViewBindings.findChildViewById(rootView, id);
      if (hrBatteryIv == null) {
        break missingId;
      }

      id = R.id.riding_device_hr_iv;
      ImageView hrIv = ViewBindings.findChildViewById(rootView, id);
      if (hrIv == null) {
        break missingId;
      }

      id = R.id.riding_device_pw_ll;
      LinearLayout pwLl = ViewBindings.findChildViewById(rootView, id);
      if (pwLl == null) {
        break missingId;
      }

      id = R.id.riding_device_rock_battery_iv;
      ImageView rockBatteryIv = ViewBindings.findChildViewById(rootView, id);
      if (rockBatteryIv == null) {
        break missingId;
      }

      id = R.id.riding_device_rock_iv;
      ImageView rockIv = ViewBindings.findChildViewById(rootView, id);
      if (rockIv == null) {
        break missingId;
      }

      return new PwRidingDeviceBatteryBinding(rootView, cadBatteryIv, cadIv, helmetBatteryIv,
          helmetIv, hrBatteryIv, hrIv, pwLl, rockBatteryIv, rockIv);
    }
    // Lookups run in a fixed order and stop at the first miss, so if riding_device_hr_iv and
    // riding_device_rock_iv are both absent, only riding_device_hr_iv is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
