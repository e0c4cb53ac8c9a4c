/*
 * Holds typed references to the views of the fragment_device_smart_helmet layout, so callers can
 * reach each setting row, switch and status label without their own lookups. Callers start with
 * either inflate overload, which builds the view tree and hands its root to bind, or call bind
 * directly on a tree they already have. bind looks up each required child by resource id in a
 * fixed order. It builds the binding only after every lookup has returned a view; the first view
 * not found stops the walk and is named in a NullPointerException. All fields are final, so one
 * binding always points at one view tree.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeConstraintLayout;
import com.elnoto.R;

/**
 * Instances come only from bind, because the constructor is private, and each one wraps a single
 * inflated or supplied view tree.
 */
public final class FragmentDeviceSmartHelmetBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is typed ConstraintLayout because bind casts
   * the supplied root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field's declared type must match the element type in the layout. The generic
   * lookup in bind casts the found view to that type when it assigns it.
   */
  @NonNull
  public final TextView autoBootDesTv;

  /**
   * Row containers use ShapeConstraintLayout from the com.hjq.shape library, so a layout element
   * of a different class would fail the cast in bind.
   */
  @NonNull
  public final ShapeConstraintLayout autoBootLayout;

  @NonNull
  public final Switch autoBootStateSwitch;

  @NonNull
  public final TextView autoBootStateTv;

  @NonNull
  public final TextView autoCloseDesTv;

  @NonNull
  public final ShapeConstraintLayout autoCloseLayout;

  @NonNull
  public final Switch autoCloseStateSwitch;

  @NonNull
  public final TextView autoCloseStateTv;

  @NonNull
  public final TextView batteryTv;

  @NonNull
  public final TextView connectStateTv;

  @NonNull
  public final TextView fallDesTv;

  @NonNull
  public final ShapeConstraintLayout fallLayout;

  @NonNull
  public final TextView fallStateTv;

  @NonNull
  public final ShapeConstraintLayout infoLayout;

  @NonNull
  public final TextView jackDesTv;

  @NonNull
  public final ShapeConstraintLayout jackLayout;

  @NonNull
  public final TextView jackStateTv;

  @NonNull
  public final TextView lightDesTv;

  @NonNull
  public final ShapeConstraintLayout lightLayout;

  @NonNull
  public final Switch lightStateSwitch;

  @NonNull
  public final TextView sDesTv;

  @NonNull
  public final ImageView helmetImage;

  @NonNull
  public final TextView helmetNameTv;

  @NonNull
  public final Switch smartScSwitch;

  @NonNull
  public final TextView shutdownTv;

  @NonNull
  public final TextView unbindTv;

  @NonNull
  public final ShapeConstraintLayout voiceAlertLayout;

  @NonNull
  public final TextView wearDesTv;

  @NonNull
  public final ShapeConstraintLayout wearLayout;

  @NonNull
  public final TextView wearStateTv;

  private FragmentDeviceSmartHelmetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView autoBootDesTv, @NonNull ShapeConstraintLayout autoBootLayout,
      @NonNull Switch autoBootStateSwitch, @NonNull TextView autoBootStateTv,
      @NonNull TextView autoCloseDesTv, @NonNull ShapeConstraintLayout autoCloseLayout,
      @NonNull Switch autoCloseStateSwitch, @NonNull TextView autoCloseStateTv,
      @NonNull TextView batteryTv, @NonNull TextView connectStateTv,
      @NonNull TextView fallDesTv, @NonNull ShapeConstraintLayout fallLayout,
      @NonNull TextView fallStateTv, @NonNull ShapeConstraintLayout infoLayout,
      @NonNull TextView jackDesTv, @NonNull ShapeConstraintLayout jackLayout,
      @NonNull TextView jackStateTv, @NonNull TextView lightDesTv,
      @NonNull ShapeConstraintLayout lightLayout, @NonNull Switch lightStateSwitch,
      @NonNull TextView sDesTv, @NonNull ImageView helmetImage,
      @NonNull TextView helmetNameTv, @NonNull Switch smartScSwitch,
      @NonNull TextView shutdownTv, @NonNull TextView unbindTv,
      @NonNull ShapeConstraintLayout voiceAlertLayout, @NonNull TextView wearDesTv,
      @NonNull ShapeConstraintLayout wearLayout, @NonNull TextView wearStateTv) {
    this.rootView = rootView;
    this.autoBootDesTv = autoBootDesTv;
    this.autoBootLayout = autoBootLayout;
    this.autoBootStateSwitch = autoBootStateSwitch;
    this.autoBootStateTv = autoBootStateTv;
    this.autoCloseDesTv = autoCloseDesTv;
    this.autoCloseLayout = autoCloseLayout;
    this.autoCloseStateSwitch = autoCloseStateSwitch;
    this.autoCloseStateTv = autoCloseStateTv;
    this.batteryTv = batteryTv;
    this.connectStateTv = connectStateTv;
    this.fallDesTv = fallDesTv;
    this.fallLayout = fallLayout;
    this.fallStateTv = fallStateTv;
    this.infoLayout = infoLayout;
    this.jackDesTv = jackDesTv;
    this.jackLayout = jackLayout;
    this.jackStateTv = jackStateTv;
    this.lightDesTv = lightDesTv;
    this.lightLayout = lightLayout;
    this.lightStateSwitch = lightStateSwitch;
    this.sDesTv = sDesTv;
    this.helmetImage = helmetImage;
    this.helmetNameTv = helmetNameTv;
    this.smartScSwitch = smartScSwitch;
    this.shutdownTv = shutdownTv;
    this.unbindTv = unbindTv;
    this.voiceAlertLayout = voiceAlertLayout;
    this.wearDesTv = wearDesTv;
    this.wearLayout = wearLayout;
    this.wearStateTv = wearStateTv;
  }

  /**
   * Returns the same view that was passed to bind, already cast to ConstraintLayout there.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout_ attributes on the layout's root are not turned into LayoutParams, and
   * the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentDeviceSmartHelmetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build LayoutParams for the root from the layout's attributes
   * even when attachToParent is false.
   */
  @NonNull
  public static FragmentDeviceSmartHelmetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and attaching is done separately below. With true the
    // inflater would return parent instead of the layout's own root, and bind must receive that
    // own root to search under it.
    View root = inflater.inflate(R.layout.fragment_device_smart_helmet, parent, false);
    // parent is dereferenced only in this branch, so a null parent works only when attachToParent
    // is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the thirty required ids in order. Each step writes id before its lookup, so when a
   * lookup comes back null the labeled break leaves id equal to that view's id. A partial binding
   * is never returned.
   */
  @NonNull
  public static FragmentDeviceSmartHelmetBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id and is reported if that view is missing.
    int id;
    missingId: {
      // Example: if the layout lacked device_fall_scl, the eleven lookups before it succeed and id
      // is set to R.id.device_fall_scl. The null result then breaks out, and the exception below
      // names that entry. Later lookups are never tried, so each call reports one missing id at
      // most.
      id = R.id.device_auto_boot_des_tv;
      TextView autoBootDesTv = ViewBindings.findChildViewById(rootView, id);
      if (autoBootDesTv == null) {
        break missingId;
      }

      id = R.id.device_auto_boot_scl;
      ShapeConstraintLayout autoBootLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoBootLayout == null) {
        break missingId;
      }

      id = R.id.device_auto_boot_state_sh;
      Switch autoBootStateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoBootStateSwitch == null) {
        break missingId;
      }

      id = R.id.device_auto_boot_state_tv;
      TextView autoBootStateTv = ViewBindings.findChildViewById(rootView, id);
      if (autoBootStateTv == null) {
        break missingId;
      }

      id = R.id.device_auto_close_des_tv;
      TextView autoCloseDesTv = ViewBindings.findChildViewById(rootView, id);
      if (autoCloseDesTv == null) {
        break missingId;
      }

      id = R.id.device_auto_close_scl;
      ShapeConstraintLayout autoCloseLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoCloseLayout == null) {
        break missingId;
      }

      id = R.id.device_auto_close_state_sh;
      Switch autoCloseStateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoCloseStateSwitch == null) {
        break missingId;
      }

      id = R.id.device_auto_close_state_tv;
      TextView autoCloseStateTv = ViewBindings.findChildViewById(rootView, id);
      if (autoCloseStateTv == null) {
        break missingId;
      }

      id = R.id.device_battery_tv;
      TextView batteryTv = ViewBindings.findChildViewById(rootView, id);
      if (batteryTv == null) {
        break missingId;
      }

      id = R.id.device_connect_state_tv;
      TextView connectStateTv = ViewBindings.findChildViewById(rootView, id);
      if (connectStateTv == null) {
        break missingId;
      }

      id = R.id.device_fall_des_tv;
      TextView fallDesTv = ViewBindings.findChildViewById(rootView, id);
      if (fallDesTv == null) {
        break missingId;
      }

      id = R.id.device_fall_scl;
      ShapeConstraintLayout fallLayout = ViewBindings.findChildViewById(rootView, id);
      if (fallLayout == null) {
        break missingId;
      }

      id = R.id.device_fall_state_tv;
      TextView fallStateTv = ViewBindings.findChildViewById(rootView, id);
      if (fallStateTv == null) {
        break missingId;
      }

      id = R.id.device_info_scl;
      ShapeConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.device_jack_des_tv;
      TextView jackDesTv = ViewBindings.findChildViewById(rootView, id);
      if (jackDesTv == null) {
        break missingId;
      }

      id = R.id.device_jack_scl;
      ShapeConstraintLayout jackLayout = ViewBindings.findChildViewById(rootView, id);
      if (jackLayout == null) {
        break missingId;
      }

      id = R.id.device_jack_state_tv;
      TextView jackStateTv = ViewBindings.findChildViewById(rootView, id);
      if (jackStateTv == null) {
        break missingId;
      }

      id = R.id.device_light_des_tv;
      TextView lightDesTv = ViewBindings.findChildViewById(rootView, id);
      if (lightDesTv == null) {
        break missingId;
      }

      id = R.id.device_light_scl;
      ShapeConstraintLayout lightLayout = ViewBindings.findChildViewById(rootView, id);
      if (lightLayout == null) {
        break missingId;
      }

      id = R.id.device_light_state_tv;
      Switch lightStateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lightStateSwitch == null) {
        break missingId;
      }

      id = R.id.device_s_des_tv;
      TextView sDesTv = ViewBindings.findChildViewById(rootView, id);
      if (sDesTv == null) {
        break missingId;
      }

      id = R.id.device_s_helmet_iv;
      ImageView helmetImage = ViewBindings.findChildViewById(rootView, id);
      if (helmetImage == null) {
        break missingId;
      }

      id = R.id.device_s_helmet_name_tv;
      TextView helmetNameTv = ViewBindings.findChildViewById(rootView, id);
      if (helmetNameTv == null) {
        break missingId;
      }

      id = R.id.device_s_sc;
      Switch smartScSwitch = ViewBindings.findChildViewById(rootView, id);
      if (smartScSwitch == null) {
        break missingId;
      }

      id = R.id.device_shutdown_tv;
      TextView shutdownTv = ViewBindings.findChildViewById(rootView, id);
      if (shutdownTv == null) {
        break missingId;
      }

      id = R.id.device_unbind_tv;
      TextView unbindTv = ViewBindings.findChildViewById(rootView, id);
      if (unbindTv == null) {
        break missingId;
      }

      id = R.id.device_voice_alert_scl;
      ShapeConstraintLayout voiceAlertLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceAlertLayout == null) {
        break missingId;
      }

      id = R.id.device_wear_des_tv;
      TextView wearDesTv = ViewBindings.findChildViewById(rootView, id);
      if (wearDesTv == null) {
        break missingId;
      }

      id = R.id.device_wear_scl;
      ShapeConstraintLayout wearLayout = ViewBindings.findChildViewById(rootView, id);
      if (wearLayout == null) {
        break missingId;
      }

      id = R.id.device_wear_state_tv;
      TextView wearStateTv = ViewBindings.findChildViewById(rootView, id);
      if (wearStateTv == null) {
        break missingId;
      }

      // Reached only when all thirty lookups returned views. The cast requires rootView itself to
      // be a ConstraintLayout; the id lookups search only beneath it, not the root.
      return new FragmentDeviceSmartHelmetBinding((ConstraintLayout) rootView, autoBootDesTv,
          autoBootLayout, autoBootStateSwitch, autoBootStateTv, autoCloseDesTv, autoCloseLayout,
          autoCloseStateSwitch, autoCloseStateTv, batteryTv, connectStateTv, fallDesTv, fallLayout,
          fallStateTv, infoLayout, jackDesTv, jackLayout, jackStateTv, lightDesTv, lightLayout,
          lightStateSwitch, sDesTv, helmetImage, helmetNameTv, smartScSwitch, shutdownTv, unbindTv,
          voiceAlertLayout, wearDesTv, wearLayout, wearStateTv);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message can be
    // read.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying that name. There is no fallback
    // path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
