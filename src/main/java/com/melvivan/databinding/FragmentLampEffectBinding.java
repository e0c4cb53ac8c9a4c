/*
 * Binds the fragment_lamp_effect layout, a ConstraintLayout root holding fourteen child views.
 * These are two text views, two RelativeLayouts, seven ImageViews, two nested ConstraintLayouts
 * and one ScooterLightsView. The inflate overloads create the tree and feed its root to bind,
 * which resolves the fourteen IDs in a fixed sequence and constructs the binding only after the
 * last lookup succeeds. Any missing ID stops the sequence and is reported by name in a
 * NullPointerException, so a returned binding has every field set.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.ScooterLightsView;
import com.elnoto.R;

public final class FragmentLampEffectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView currentModeTv;

  @NonNull
  public final TextView currentModeValTv;

  @NonNull
  public final RelativeLayout lampModeLayout;

  @NonNull
  public final RelativeLayout lampLayout;

  @NonNull
  public final ImageView lightsSwitchIv;

  /**
   * The six color picker views are separate fields rather than a collection, so code that treats
   * them as a group has to list all six, from colorPickerIv through colorPicker6Iv.
   */
  @NonNull
  public final ImageView colorPicker2Iv;

  @NonNull
  public final ImageView colorPicker3Iv;

  @NonNull
  public final ImageView colorPicker4Iv;

  @NonNull
  public final ImageView colorPicker5Iv;

  @NonNull
  public final ImageView colorPicker6Iv;

  @NonNull
  public final ImageView colorPickerIv;

  @NonNull
  public final ConstraintLayout firstLayout;

  /**
   * Declared as ScooterLightsView, so the view with sc_lights_iv in the XML must be that class or
   * a subclass for the assignment in bind to pass.
   */
  @NonNull
  public final ScooterLightsView lightsView;

  @NonNull
  public final ConstraintLayout lightsSettingLayout;

  /**
   * Fifteen parameters, many of the same type. bind must pass them in exactly this order, since
   * swapping two ImageViews would still compile and bind the wrong views.
   */
  private FragmentLampEffectBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView currentModeTv, @NonNull TextView currentModeValTv,
      @NonNull RelativeLayout lampModeLayout, @NonNull RelativeLayout lampLayout,
      @NonNull ImageView lightsSwitchIv, @NonNull ImageView colorPicker2Iv,
      @NonNull ImageView colorPicker3Iv, @NonNull ImageView colorPicker4Iv,
      @NonNull ImageView colorPicker5Iv, @NonNull ImageView colorPicker6Iv,
      @NonNull ImageView colorPickerIv, @NonNull ConstraintLayout firstLayout,
      @NonNull ScooterLightsView lightsView, @NonNull ConstraintLayout lightsSettingLayout) {
    this.rootView = rootView;
    this.currentModeTv = currentModeTv;
    this.currentModeValTv = currentModeValTv;
    this.lampModeLayout = lampModeLayout;
    this.lampLayout = lampLayout;
    this.lightsSwitchIv = lightsSwitchIv;
    this.colorPicker2Iv = colorPicker2Iv;
    this.colorPicker3Iv = colorPicker3Iv;
    this.colorPicker4Iv = colorPicker4Iv;
    this.colorPicker5Iv = colorPicker5Iv;
    this.colorPicker6Iv = colorPicker6Iv;
    this.colorPickerIv = colorPickerIv;
    this.firstLayout = firstLayout;
    this.lightsView = lightsView;
    this.lightsSettingLayout = lightsSettingLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLampEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLampEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from it while
    // still returning the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_lamp_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLampEffectBinding bind(@NonNull View rootView) {
    // Each ID is noted before its lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      // The IDs are checked in this order, so when several are missing the message names the
      // earliest. For example, with lamp_rl and sc_first_cl both absent, only lamp_rl is reported
      // and the ten lookups after it are skipped.
      id = R.id.current_mode_tv;
      TextView currentModeTv = ViewBindings.findChildViewById(rootView, id);
      if (currentModeTv == null) {
        break missingId;
      }

      id = R.id.current_mode_val_tv;
      TextView currentModeValTv = ViewBindings.findChildViewById(rootView, id);
      if (currentModeValTv == null) {
        break missingId;
      }

      id = R.id.lamp_mode_rl;
      RelativeLayout lampModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (lampModeLayout == null) {
        break missingId;
      }

      id = R.id.lamp_rl;
      RelativeLayout lampLayout = ViewBindings.findChildViewById(rootView, id);
      if (lampLayout == null) {
        break missingId;
      }

      id = R.id.lights_switch_iv;
      ImageView lightsSwitchIv = ViewBindings.findChildViewById(rootView, id);
      if (lightsSwitchIv == null) {
        break missingId;
      }

      id = R.id.sc_color_picker_2_iv;
      ImageView colorPicker2Iv = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker2Iv == null) {
        break missingId;
      }

      id = R.id.sc_color_picker_3_iv;
      ImageView colorPicker3Iv = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker3Iv == null) {
        break missingId;
      }

      id = R.id.sc_color_picker_4_iv;
      ImageView colorPicker4Iv = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker4Iv == null) {
        break missingId;
      }

      id = R.id.sc_color_picker_5_iv;
      ImageView colorPicker5Iv = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker5Iv == null) {
        break missingId;
      }

      id = R.id.sc_color_picker_6_iv;
      ImageView colorPicker6Iv = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker6Iv == null) {
        break missingId;
      }

      // The plain sc_color_picker_iv is looked up after the numbered ones. If it and a numbered
      // one are both missing, the numbered ID is the one reported.
      id = R.id.sc_color_picker_iv;
      ImageView colorPickerIv = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerIv == null) {
        break missingId;
      }

      id = R.id.sc_first_cl;
      // A nested ConstraintLayout found by ID. The root itself is never matched by these lookups,
      // because only the root's children and their descendants are searched.
      ConstraintLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.sc_lights_iv;
      ScooterLightsView lightsView = ViewBindings.findChildViewById(rootView, id);
      if (lightsView == null) {
        break missingId;
      }

      id = R.id.sc_lights_setting_cl;
      ConstraintLayout lightsSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (lightsSettingLayout == null) {
        break missingId;
      }

      return new FragmentLampEffectBinding((ConstraintLayout) rootView, currentModeTv,
          currentModeValTv, lampModeLayout, lampLayout, lightsSwitchIv, colorPicker2Iv,
          colorPicker3Iv, colorPicker4Iv, colorPicker5Iv, colorPicker6Iv, colorPickerIv,
          firstLayout, lightsView, lightsSettingLayout);
    }
    // Reached only through a break, with id still holding the ID whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
