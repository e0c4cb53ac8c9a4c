/*
 * Binds the views of the fragment_pika_lite layout to typed final fields so callers reach each
 * widget without their own findViewById calls. Both inflate overloads inflate the layout and hand
 * its root to bind. bind looks up 44 child ids one after another and, when all are present, passes
 * them with the root to the private constructor. A single missing id stops bind at once, and it
 * throws with that id's resource name. After construction the binding only holds references; it
 * keeps no other state and needs no further calls before its fields are used.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.TurnLightTestView;
import com.elnoto.R;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * Every field is final and set once, so one binding keeps the same view objects for its whole
 * life.
 */
public final class FragmentPikaLiteBinding implements ViewBinding {
  /**
   * The layout's root itself, which is never searched for by id; bind casts the view it is given
   * to LinearLayout, and getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The eleven ConstraintLayout fields from here on each come from the R.id.con_ id with the same
   * stem, for example conAssistLevel from R.id.con_assist_level. They are the first eleven lookups
   * in bind.
   */
  @NonNull
  public final ConstraintLayout conAssistLevel;

  @NonNull
  public final ConstraintLayout conConnectState;

  @NonNull
  public final ConstraintLayout conControllerSetting;

  @NonNull
  public final ConstraintLayout conDampingLevel;

  @NonNull
  public final ConstraintLayout conDeviceName;

  @NonNull
  public final ConstraintLayout conHorizontalCalibration;

  @NonNull
  public final ConstraintLayout conOtherSetting;

  @NonNull
  public final ConstraintLayout conRearLightSetting;

  @NonNull
  public final ConstraintLayout conRegenerativeBraking;

  @NonNull
  public final ConstraintLayout conRidingMode;

  @NonNull
  public final ConstraintLayout conUserGuide;

  /**
   * The fifteen iv fields that follow are ImageViews read from the matching R.id.iv_ ids, such as
   * ivBatteryLevel from R.id.iv_battery_level. bind checks them right after the ConstraintLayouts.
   */
  @NonNull
  public final ImageView ivAssistArrow;

  @NonNull
  public final ImageView ivBatteryLevel;

  @NonNull
  public final ImageView ivConnectState;

  @NonNull
  public final ImageView ivControllerSettingArrow;

  @NonNull
  public final ImageView ivDampingArrow;

  @NonNull
  public final ImageView ivDeviceImage;

  @NonNull
  public final ImageView ivHasUpdate;

  @NonNull
  public final ImageView ivHorizontalCalibrationArrow;

  @NonNull
  public final ImageView ivModeArrow;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivNameArrow;

  @NonNull
  public final ImageView ivOtherSettingArrow;

  @NonNull
  public final ImageView ivRearLightSettingArrow;

  @NonNull
  public final ImageView ivRegenerativeBrakingArrow;

  @NonNull
  public final ImageView ivUserGuideArrow;

  /**
   * Filled from R.id.pb_connect_state, the only ProgressBar in the binding; a view of another
   * class under that id fails the cast on assignment inside bind.
   */
  @NonNull
  public final ProgressBar pbConnectState;

  /**
   * Typed as the androidx.appcompat Toolbar, so the view under R.id.title_bar must be that class
   * or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final Toolbar titleBar;

  /**
   * A separate TextView found under R.id.toolbar_title by its own lookup, and a different object
   * from titleBar.
   */
  @NonNull
  public final TextView toolbarTitle;

  /**
   * The one ImageView outside the iv_ group, read from R.id.top_bar_left_iv after the Toolbar and
   * its title.
   */
  @NonNull
  public final ImageView topBarLeftIv;

  /**
   * Holds the project's TurnLightTestView from R.id.turn_light_test_view; the layout has to
   * declare that widget class or a subclass of it.
   */
  @NonNull
  public final TurnLightTestView turnLightTestView;

  /**
   * The thirteen tv fields from here to the end are TextViews taken from the matching R.id.tv_
   * ids, and they are the last group bind checks.
   */
  @NonNull
  public final TextView tvAssistLevel;

  @NonNull
  public final TextView tvConnectState;

  @NonNull
  public final TextView tvControllerSetting;

  @NonNull
  public final TextView tvControllerSettingText;

  @NonNull
  public final TextView tvDampingLevel;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvOtherSetting;

  @NonNull
  public final TextView tvOtherSettingText;

  @NonNull
  public final TextView tvRearLightSetting;

  @NonNull
  public final TextView tvRegenerativeBraking;

  @NonNull
  public final TextView tvRegenerativeBrakingText;

  @NonNull
  public final TextView tvRidingMode;

  /**
   * Bound from R.id.tv_unbind, the 44th and final lookup; if only this view is absent, bind still
   * runs every earlier lookup before failing.
   */
  @NonNull
  public final TextView tvUnbind;

  /**
   * Takes the root and the 44 children strictly in field order. Many neighbouring parameters share
   * a type, so a swapped argument in the call from bind would still compile and put the wrong view
   * in a field.
   */
  private FragmentPikaLiteBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout conAssistLevel, @NonNull ConstraintLayout conConnectState,
      @NonNull ConstraintLayout conControllerSetting, @NonNull ConstraintLayout conDampingLevel,
      @NonNull ConstraintLayout conDeviceName, @NonNull ConstraintLayout conHorizontalCalibration,
      @NonNull ConstraintLayout conOtherSetting, @NonNull ConstraintLayout conRearLightSetting,
      @NonNull ConstraintLayout conRegenerativeBraking, @NonNull ConstraintLayout conRidingMode,
      @NonNull ConstraintLayout conUserGuide, @NonNull ImageView ivAssistArrow,
      @NonNull ImageView ivBatteryLevel, @NonNull ImageView ivConnectState,
      @NonNull ImageView ivControllerSettingArrow, @NonNull ImageView ivDampingArrow,
      @NonNull ImageView ivDeviceImage, @NonNull ImageView ivHasUpdate,
      @NonNull ImageView ivHorizontalCalibrationArrow, @NonNull ImageView ivModeArrow,
      @NonNull ImageView ivMore, @NonNull ImageView ivNameArrow,
      @NonNull ImageView ivOtherSettingArrow, @NonNull ImageView ivRearLightSettingArrow,
      @NonNull ImageView ivRegenerativeBrakingArrow, @NonNull ImageView ivUserGuideArrow,
      @NonNull ProgressBar pbConnectState, @NonNull Toolbar titleBar,
      @NonNull TextView toolbarTitle, @NonNull ImageView topBarLeftIv,
      @NonNull TurnLightTestView turnLightTestView, @NonNull TextView tvAssistLevel,
      @NonNull TextView tvConnectState, @NonNull TextView tvControllerSetting,
      @NonNull TextView tvControllerSettingText, @NonNull TextView tvDampingLevel,
      @NonNull TextView tvDeviceName, @NonNull TextView tvOtherSetting,
      @NonNull TextView tvOtherSettingText, @NonNull TextView tvRearLightSetting,
      @NonNull TextView tvRegenerativeBraking, @NonNull TextView tvRegenerativeBrakingText,
      @NonNull TextView tvRidingMode, @NonNull TextView tvUnbind) {
    // Plain reference stores with no null checks, since bind has already rejected any missing
    // child before calling here.
    this.rootView = rootView;
    this.conAssistLevel = conAssistLevel;
    this.conConnectState = conConnectState;
    this.conControllerSetting = conControllerSetting;
    this.conDampingLevel = conDampingLevel;
    this.conDeviceName = conDeviceName;
    this.conHorizontalCalibration = conHorizontalCalibration;
    this.conOtherSetting = conOtherSetting;
    this.conRearLightSetting = conRearLightSetting;
    this.conRegenerativeBraking = conRegenerativeBraking;
    this.conRidingMode = conRidingMode;
    this.conUserGuide = conUserGuide;
    this.ivAssistArrow = ivAssistArrow;
    this.ivBatteryLevel = ivBatteryLevel;
    this.ivConnectState = ivConnectState;
    this.ivControllerSettingArrow = ivControllerSettingArrow;
    this.ivDampingArrow = ivDampingArrow;
    this.ivDeviceImage = ivDeviceImage;
    this.ivHasUpdate = ivHasUpdate;
    this.ivHorizontalCalibrationArrow = ivHorizontalCalibrationArrow;
    this.ivModeArrow = ivModeArrow;
    this.ivMore = ivMore;
    this.ivNameArrow = ivNameArrow;
    this.ivOtherSettingArrow = ivOtherSettingArrow;
    this.ivRearLightSettingArrow = ivRearLightSettingArrow;
    this.ivRegenerativeBrakingArrow = ivRegenerativeBrakingArrow;
    this.ivUserGuideArrow = ivUserGuideArrow;
    this.pbConnectState = pbConnectState;
    this.titleBar = titleBar;
    this.toolbarTitle = toolbarTitle;
    this.topBarLeftIv = topBarLeftIv;
    this.turnLightTestView = turnLightTestView;
    this.tvAssistLevel = tvAssistLevel;
    this.tvConnectState = tvConnectState;
    this.tvControllerSetting = tvControllerSetting;
    this.tvControllerSettingText = tvControllerSettingText;
    this.tvDampingLevel = tvDampingLevel;
    this.tvDeviceName = tvDeviceName;
    this.tvOtherSetting = tvOtherSetting;
    this.tvOtherSettingText = tvOtherSettingText;
    this.tvRearLightSetting = tvRearLightSetting;
    this.tvRegenerativeBraking = tvRegenerativeBraking;
    this.tvRegenerativeBrakingText = tvRegenerativeBrakingText;
    this.tvRidingMode = tvRidingMode;
    this.tvUnbind = tvUnbind;
  }

  /**
   * Returns the same LinearLayout that bind received, typed narrower than the View that
   * ViewBinding declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. With a null parent the inflater builds no
   * LayoutParams for the root, so layout_ attributes on the layout's root element are dropped.
   */
  @NonNull
  public static FragmentPikaLiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPikaLiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent so the root gets LayoutParams matching that parent, but with attachToRoot
    // false. With true, LayoutInflater would return the parent instead of the inflated root, and
    // bind would then be handed the wrong view.
    View root = inflater.inflate(R.layout.fragment_pika_lite, parent, false);
    // Attaching is done by hand here, so this branch needs a non-null parent whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view tree is complete at this point, whether attached or not, so bind can resolve every
    // child at once.
    return bind(root);
  }

  /**
   * Resolves the 44 children in a fixed order: the eleven con_ ids, the fifteen iv_ ids, then
   * pb_connect_state, title_bar, toolbar_title, top_bar_left_iv and turn_light_test_view, and
   * finally the thirteen tv_ ids. It can be called on any view that already holds this layout, not
   * only one from inflate.
   */
  @NonNull
  public static FragmentPikaLiteBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // The labelled block gives a single exit for all failures. Each break jumps past the return to
    // the code below, where id still holds the id that was just tried.
    missingId: {
      // Order matters only for the error. If both con_assist_level and tv_unbind are absent, this
      // first lookup fails and only con_assist_level is reported.
      id = R.id.con_assist_level;
      // ViewBindings.findChildViewById searches the root's children and their descendants but
      // never the root itself. Its generic result is cast to the local's type on assignment.
      ConstraintLayout conAssistLevel = ViewBindings.findChildViewById(rootView, id);
      if (conAssistLevel == null) {
        break missingId;
      }

      id = R.id.con_connect_state;
      ConstraintLayout conConnectState = ViewBindings.findChildViewById(rootView, id);
      if (conConnectState == null) {
        break missingId;
      }

      id = R.id.con_controller_setting;
      ConstraintLayout conControllerSetting = ViewBindings.findChildViewById(rootView, id);
      if (conControllerSetting == null) {
        break missingId;
      }

      id = R.id.con_damping_level;
      ConstraintLayout conDampingLevel = ViewBindings.findChildViewById(rootView, id);
      if (conDampingLevel == null) {
        break missingId;
      }

      id = R.id.con_device_name;
      ConstraintLayout conDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (conDeviceName == null) {
        break missingId;
      }

      id = R.id.con_horizontal_calibration;
      ConstraintLayout conHorizontalCalibration = ViewBindings.findChildViewById(rootView, id);
      if (conHorizontalCalibration == null) {
        break missingId;
      }

      id = R.id.con_other_setting;
      ConstraintLayout conOtherSetting = ViewBindings.findChildViewById(rootView, id);
      if (conOtherSetting == null) {
        break missingId;
      }

      id = R.id.con_rear_light_setting;
      ConstraintLayout conRearLightSetting = ViewBindings.findChildViewById(rootView, id);
      if (conRearLightSetting == null) {
        break missingId;
      }

      id = R.id.con_regenerative_braking;
      ConstraintLayout conRegenerativeBraking = ViewBindings.findChildViewById(rootView, id);
      if (conRegenerativeBraking == null) {
        break missingId;
      }

      id = R.id.con_riding_mode;
      ConstraintLayout conRidingMode = ViewBindings.findChildViewById(rootView, id);
      if (conRidingMode == null) {
        break missingId;
      }

      id = R.id.con_user_guide;
      ConstraintLayout conUserGuide = ViewBindings.findChildViewById(rootView, id);
      if (conUserGuide == null) {
        break missingId;
      }

      // From here the fifteen ImageView lookups run in the same order as their fields.
      id = R.id.iv_assist_arrow;
      ImageView ivAssistArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivAssistArrow == null) {
        break missingId;
      }

      id = R.id.iv_battery_level;
      ImageView ivBatteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryLevel == null) {
        break missingId;
      }

      id = R.id.iv_connect_state;
      ImageView ivConnectState = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectState == null) {
        break missingId;
      }

      id = R.id.iv_controller_setting_arrow;
      ImageView ivControllerSettingArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivControllerSettingArrow == null) {
        break missingId;
      }

      id = R.id.iv_damping_arrow;
      ImageView ivDampingArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivDampingArrow == null) {
        break missingId;
      }

      id = R.id.iv_device_image;
      ImageView ivDeviceImage = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceImage == null) {
        break missingId;
      }

      id = R.id.iv_has_update;
      ImageView ivHasUpdate = ViewBindings.findChildViewById(rootView, id);
      if (ivHasUpdate == null) {
        break missingId;
      }

      id = R.id.iv_horizontal_calibration_arrow;
      ImageView ivHorizontalCalibrationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivHorizontalCalibrationArrow == null) {
        break missingId;
      }

      id = R.id.iv_mode_arrow;
      ImageView ivModeArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivModeArrow == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_name_arrow;
      ImageView ivNameArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivNameArrow == null) {
        break missingId;
      }

      id = R.id.iv_other_setting_arrow;
      ImageView ivOtherSettingArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivOtherSettingArrow == null) {
        break missingId;
      }

      id = R.id.iv_rear_light_setting_arrow;
      ImageView ivRearLightSettingArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRearLightSettingArrow == null) {
        break missingId;
      }

      id = R.id.iv_regenerative_braking_arrow;
      ImageView ivRegenerativeBrakingArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRegenerativeBrakingArrow == null) {
        break missingId;
      }

      id = R.id.iv_user_guide_arrow;
      ImageView ivUserGuideArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivUserGuideArrow == null) {
        break missingId;
      }

      // Past this point the ConstraintLayout and ImageView groups are all present; the remaining
      // single views are checked before the TextViews.
      id = R.id.pb_connect_state;
      ProgressBar pbConnectState = ViewBindings.findChildViewById(rootView, id);
      if (pbConnectState == null) {
        break missingId;
      }

      id = R.id.title_bar;
      Toolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.top_bar_left_iv;
      ImageView topBarLeftIv = ViewBindings.findChildViewById(rootView, id);
      if (topBarLeftIv == null) {
        break missingId;
      }

      // The custom view is found the same way as the platform widgets; only the cast target
      // differs.
      id = R.id.turn_light_test_view;
      TurnLightTestView turnLightTestView = ViewBindings.findChildViewById(rootView, id);
      if (turnLightTestView == null) {
        break missingId;
      }

      // Start of the thirteen TextView lookups, which end with tv_unbind.
      id = R.id.tv_assist_level;
      TextView tvAssistLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvAssistLevel == null) {
        break missingId;
      }

      id = R.id.tv_connect_state;
      TextView tvConnectState = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectState == null) {
        break missingId;
      }

      id = R.id.tv_controller_setting;
      TextView tvControllerSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvControllerSetting == null) {
        break missingId;
      }

      id = R.id.tv_controller_setting_text;
      TextView tvControllerSettingText = ViewBindings.findChildViewById(rootView, id);
      if (tvControllerSettingText == null) {
        break missingId;
      }

      id = R.id.tv_damping_level;
      TextView tvDampingLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvDampingLevel == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_other_setting;
      TextView tvOtherSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherSetting == null) {
        break missingId;
      }

      id = R.id.tv_other_setting_text;
      TextView tvOtherSettingText = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherSettingText == null) {
        break missingId;
      }

      id = R.id.tv_rear_light_setting;
      TextView tvRearLightSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvRearLightSetting == null) {
        break missingId;
      }

      id = R.id.tv_regenerative_braking;
      TextView tvRegenerativeBraking = ViewBindings.findChildViewById(rootView, id);
      if (tvRegenerativeBraking == null) {
        break missingId;
      }

      id = R.id.tv_regenerative_braking_text;
      TextView tvRegenerativeBrakingText = ViewBindings.findChildViewById(rootView, id);
      if (tvRegenerativeBrakingText == null) {
        break missingId;
      }

      id = R.id.tv_riding_mode;
      TextView tvRidingMode = ViewBindings.findChildViewById(rootView, id);
      if (tvRidingMode == null) {
        break missingId;
      }

      id = R.id.tv_unbind;
      TextView tvUnbind = ViewBindings.findChildViewById(rootView, id);
      if (tvUnbind == null) {
        break missingId;
      }

      // Reached only when all 44 lookups found a view. The root is cast to LinearLayout only now,
      // so a missing child is reported before a root of the wrong class, which would raise
      // ClassCastException here.
      return new FragmentPikaLiteBinding((LinearLayout) rootView, conAssistLevel, conConnectState,
          conControllerSetting, conDampingLevel, conDeviceName, conHorizontalCalibration,
          conOtherSetting, conRearLightSetting, conRegenerativeBraking, conRidingMode, conUserGuide,
          ivAssistArrow, ivBatteryLevel, ivConnectState, ivControllerSettingArrow, ivDampingArrow,
          ivDeviceImage, ivHasUpdate, ivHorizontalCalibrationArrow, ivModeArrow, ivMore,
          ivNameArrow, ivOtherSettingArrow, ivRearLightSettingArrow, ivRegenerativeBrakingArrow,
          ivUserGuideArrow, pbConnectState, titleBar, toolbarTitle, topBarLeftIv,
          turnLightTestView, tvAssistLevel, tvConnectState, tvControllerSetting,
          tvControllerSettingText, tvDampingLevel, tvDeviceName, tvOtherSetting,
          tvOtherSettingText, tvRearLightSetting, tvRegenerativeBraking, tvRegenerativeBrakingText,
          tvRidingMode, tvUnbind);
    }
    // Turns the failed id into its full resource name, of the form package:type/entry, so the
    // message names the view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view surfaces as a NullPointerException with that name appended, and no
    // partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
