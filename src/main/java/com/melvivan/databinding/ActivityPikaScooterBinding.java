package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

/**
 * Typed handles for the views of activity_pika_scooter. The Pika scooter screen: top bar, state, lock, the setting items and their values, unbind.
 */
public final class ActivityPikaScooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView deviceStateTv;

  @NonNull
  public final ImageView lockBtn;

  @NonNull
  public final LinearLayout deviceNameItem;

  @NonNull
  public final TextView deviceNameTv;

  @NonNull
  public final LinearLayout ridingModeItem;

  @NonNull
  public final TextView ridingModeTv;

  @NonNull
  public final TextView speedLevelTv;

  @NonNull
  public final LinearLayout assistanceModeItem;

  @NonNull
  public final TextView assistanceLevelTv;

  @NonNull
  public final LinearLayout exerciseModeItem;

  @NonNull
  public final TextView dampingLevelTv;

  @NonNull
  public final LinearLayout regenerativeBrakingItem;

  @NonNull
  public final TextView regenerativeBrakingTv;

  @NonNull
  public final LinearLayout cruiseControlItem;

  @NonNull
  public final LinearLayout slopeItem;

  @NonNull
  public final TextView slopeTv;

  @NonNull
  public final LinearLayout lightItem;

  @NonNull
  public final LinearLayout horizontalCalibrationItem;

  @NonNull
  public final LinearLayout pairRemoteControlItem;

  @NonNull
  public final LinearLayout settingsItem;

  @NonNull
  public final LinearLayout webLinkItem;

  @NonNull
  public final Button unbindBtn;

  private ActivityPikaScooterBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ImageView backBtn, @NonNull TextView titleTv, @NonNull TextView deviceStateTv, @NonNull ImageView lockBtn, @NonNull LinearLayout deviceNameItem, @NonNull TextView deviceNameTv, @NonNull LinearLayout ridingModeItem, @NonNull TextView ridingModeTv, @NonNull TextView speedLevelTv, @NonNull LinearLayout assistanceModeItem, @NonNull TextView assistanceLevelTv, @NonNull LinearLayout exerciseModeItem, @NonNull TextView dampingLevelTv, @NonNull LinearLayout regenerativeBrakingItem, @NonNull TextView regenerativeBrakingTv, @NonNull LinearLayout cruiseControlItem, @NonNull LinearLayout slopeItem, @NonNull TextView slopeTv, @NonNull LinearLayout lightItem, @NonNull LinearLayout horizontalCalibrationItem, @NonNull LinearLayout pairRemoteControlItem, @NonNull LinearLayout settingsItem, @NonNull LinearLayout webLinkItem, @NonNull Button unbindBtn) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.backBtn = backBtn;
    this.titleTv = titleTv;
    this.deviceStateTv = deviceStateTv;
    this.lockBtn = lockBtn;
    this.deviceNameItem = deviceNameItem;
    this.deviceNameTv = deviceNameTv;
    this.ridingModeItem = ridingModeItem;
    this.ridingModeTv = ridingModeTv;
    this.speedLevelTv = speedLevelTv;
    this.assistanceModeItem = assistanceModeItem;
    this.assistanceLevelTv = assistanceLevelTv;
    this.exerciseModeItem = exerciseModeItem;
    this.dampingLevelTv = dampingLevelTv;
    this.regenerativeBrakingItem = regenerativeBrakingItem;
    this.regenerativeBrakingTv = regenerativeBrakingTv;
    this.cruiseControlItem = cruiseControlItem;
    this.slopeItem = slopeItem;
    this.slopeTv = slopeTv;
    this.lightItem = lightItem;
    this.horizontalCalibrationItem = horizontalCalibrationItem;
    this.pairRemoteControlItem = pairRemoteControlItem;
    this.settingsItem = settingsItem;
    this.webLinkItem = webLinkItem;
    this.unbindBtn = unbindBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPikaScooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPikaScooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pika_scooter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPikaScooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.device_state_tv;
      TextView deviceStateTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceStateTv == null) {
        break missingId;
      }

      id = R.id.lock_btn;
      ImageView lockBtn = ViewBindings.findChildViewById(rootView, id);
      if (lockBtn == null) {
        break missingId;
      }

      id = R.id.device_name_item;
      LinearLayout deviceNameItem = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameItem == null) {
        break missingId;
      }

      id = R.id.device_name_tv;
      TextView deviceNameTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameTv == null) {
        break missingId;
      }

      id = R.id.riding_mode_item;
      LinearLayout ridingModeItem = ViewBindings.findChildViewById(rootView, id);
      if (ridingModeItem == null) {
        break missingId;
      }

      id = R.id.riding_mode_tv;
      TextView ridingModeTv = ViewBindings.findChildViewById(rootView, id);
      if (ridingModeTv == null) {
        break missingId;
      }

      id = R.id.speed_level_tv;
      TextView speedLevelTv = ViewBindings.findChildViewById(rootView, id);
      if (speedLevelTv == null) {
        break missingId;
      }

      id = R.id.assistance_mode_item;
      LinearLayout assistanceModeItem = ViewBindings.findChildViewById(rootView, id);
      if (assistanceModeItem == null) {
        break missingId;
      }

      id = R.id.assistance_level_tv;
      TextView assistanceLevelTv = ViewBindings.findChildViewById(rootView, id);
      if (assistanceLevelTv == null) {
        break missingId;
      }

      id = R.id.exercise_mode_item;
      LinearLayout exerciseModeItem = ViewBindings.findChildViewById(rootView, id);
      if (exerciseModeItem == null) {
        break missingId;
      }

      id = R.id.damping_level_tv;
      TextView dampingLevelTv = ViewBindings.findChildViewById(rootView, id);
      if (dampingLevelTv == null) {
        break missingId;
      }

      id = R.id.regenerative_braking_item;
      LinearLayout regenerativeBrakingItem = ViewBindings.findChildViewById(rootView, id);
      if (regenerativeBrakingItem == null) {
        break missingId;
      }

      id = R.id.regenerative_braking_tv;
      TextView regenerativeBrakingTv = ViewBindings.findChildViewById(rootView, id);
      if (regenerativeBrakingTv == null) {
        break missingId;
      }

      id = R.id.cruise_control_item;
      LinearLayout cruiseControlItem = ViewBindings.findChildViewById(rootView, id);
      if (cruiseControlItem == null) {
        break missingId;
      }

      id = R.id.slope_item;
      LinearLayout slopeItem = ViewBindings.findChildViewById(rootView, id);
      if (slopeItem == null) {
        break missingId;
      }

      id = R.id.slope_tv;
      TextView slopeTv = ViewBindings.findChildViewById(rootView, id);
      if (slopeTv == null) {
        break missingId;
      }

      id = R.id.light_item;
      LinearLayout lightItem = ViewBindings.findChildViewById(rootView, id);
      if (lightItem == null) {
        break missingId;
      }

      id = R.id.horizontal_calibration_item;
      LinearLayout horizontalCalibrationItem = ViewBindings.findChildViewById(rootView, id);
      if (horizontalCalibrationItem == null) {
        break missingId;
      }

      id = R.id.pair_remote_control_item;
      LinearLayout pairRemoteControlItem = ViewBindings.findChildViewById(rootView, id);
      if (pairRemoteControlItem == null) {
        break missingId;
      }

      id = R.id.settings_item;
      LinearLayout settingsItem = ViewBindings.findChildViewById(rootView, id);
      if (settingsItem == null) {
        break missingId;
      }

      id = R.id.web_link_item;
      LinearLayout webLinkItem = ViewBindings.findChildViewById(rootView, id);
      if (webLinkItem == null) {
        break missingId;
      }

      id = R.id.unbind_btn;
      Button unbindBtn = ViewBindings.findChildViewById(rootView, id);
      if (unbindBtn == null) {
        break missingId;
      }

      return new ActivityPikaScooterBinding((LinearLayout) rootView, toolbar, backBtn, titleTv, deviceStateTv, lockBtn, deviceNameItem, deviceNameTv, ridingModeItem, ridingModeTv, speedLevelTv, assistanceModeItem, assistanceLevelTv, exerciseModeItem, dampingLevelTv, regenerativeBrakingItem, regenerativeBrakingTv, cruiseControlItem, slopeItem, slopeTv, lightItem, horizontalCalibrationItem, pairRemoteControlItem, settingsItem, webLinkItem, unbindBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
