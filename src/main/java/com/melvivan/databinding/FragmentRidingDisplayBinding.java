/*
 * Holds typed references to the thirty child views that the fragment_riding_display layout must
 * contain, plus its PercentRelativeLayout root. Either inflate overload builds the view tree and
 * passes the root to bind. bind looks up each required child in a fixed order and hands all of
 * them to the private constructor in one call. If any child is absent, bind stops at the first one
 * and throws, so a binding object exists only when every lookup succeeded. The object keeps no
 * state beyond these final references, and getRoot returns the same root that bind received.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CircleSpeedView;
import com.melvivan.widget.CustomFontTextView;
import com.elnoto.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * Instances cannot change after construction: every field is final, each is set once by the
 * private constructor, and that constructor is reached only from bind.
 */
public final class FragmentRidingDisplayBinding implements ViewBinding {
  /**
   * Private, so callers reach it through getRoot, which returns it with its concrete type. bind
   * casts the root it is given to this class, so a layout whose root element is another class
   * fails there with a ClassCastException.
   */
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final ImageView actRidingDisplayLockIv;

  @NonNull
  public final ImageView actRidingDisplayMapIv;

  @NonNull
  public final ImageView actRidingDisplaySettingIv;

  @NonNull
  public final ImageView actRidingFinishTv;

  @NonNull
  public final ImageView actRidingPauseIv;

  @NonNull
  public final RelativeLayout bottomRl;

  /**
   * Holds the ViewStub itself. When the stub is inflated, Android replaces it in the hierarchy, so
   * this field then points at a detached stub. The inflated views have to be reached another way,
   * for example through the view returned by ViewStub.inflate.
   */
  @NonNull
  public final ViewStub dataVoiceBtnLayout;

  /**
   * The same ViewStub rule applies here as for dataVoiceBtnLayout. A second call to inflate on
   * this stub throws, because the stub has no parent after the first inflation.
   */
  @NonNull
  public final ViewStub deviceParamsVs;

  @NonNull
  public final ImageView fragRidingDisplayGpsIv;

  @NonNull
  public final ImageView fragRidingDisplayLockIv;

  /**
   * The left, middle and right groups each bind three views: an ImageView, a plain TextView and a
   * CustomFontTextView. Each view is looked up separately in bind, so every one of the nine ids
   * must be present.
   */
  @NonNull
  public final ImageView fragRidingParamLeftIconIv;

  @NonNull
  public final TextView fragRidingParamLeftUnitTv;

  /**
   * Declared with the custom subclass type, so its own methods are reachable without a cast. bind
   * fails with a ClassCastException if the view under this id is a different class.
   */
  @NonNull
  public final CustomFontTextView fragRidingParamLeftValueTv;

  @NonNull
  public final ImageView fragRidingParamMiddleIconIv;

  @NonNull
  public final TextView fragRidingParamMiddleUnitTv;

  @NonNull
  public final CustomFontTextView fragRidingParamMiddleValueTv;

  @NonNull
  public final ImageView fragRidingParamRightIconIv;

  @NonNull
  public final TextView fragRidingParamRightUnitTv;

  @NonNull
  public final CustomFontTextView fragRidingParamRightValueTv;

  @NonNull
  public final TextView gpsStateHintTv;

  @NonNull
  public final RelativeLayout gpsStateRl;

  @NonNull
  public final PercentRelativeLayout lockScreenRl;

  @NonNull
  public final LinearLayout ridingParamsF;

  @NonNull
  public final LinearLayout ridingParamsLl;

  @NonNull
  public final PercentRelativeLayout ridingParamsRl;

  @NonNull
  public final LinearLayout ridingParamsS;

  @NonNull
  public final LinearLayout ridingParamsT;

  @NonNull
  public final ImageView ridingTypeIv;

  /**
   * Typed as CircleSpeedView rather than View, so callers can use that class's methods directly.
   * The lookup in bind enforces the type.
   */
  @NonNull
  public final CircleSpeedView speedCsv;

  @NonNull
  public final RelativeLayout switchRidingRl;

  private FragmentRidingDisplayBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull ImageView actRidingDisplayLockIv, @NonNull ImageView actRidingDisplayMapIv,
      @NonNull ImageView actRidingDisplaySettingIv, @NonNull ImageView actRidingFinishTv,
      @NonNull ImageView actRidingPauseIv, @NonNull RelativeLayout bottomRl,
      @NonNull ViewStub dataVoiceBtnLayout, @NonNull ViewStub deviceParamsVs,
      @NonNull ImageView fragRidingDisplayGpsIv, @NonNull ImageView fragRidingDisplayLockIv,
      @NonNull ImageView fragRidingParamLeftIconIv, @NonNull TextView fragRidingParamLeftUnitTv,
      @NonNull CustomFontTextView fragRidingParamLeftValueTv,
      @NonNull ImageView fragRidingParamMiddleIconIv,
      @NonNull TextView fragRidingParamMiddleUnitTv,
      @NonNull CustomFontTextView fragRidingParamMiddleValueTv,
      @NonNull ImageView fragRidingParamRightIconIv, @NonNull TextView fragRidingParamRightUnitTv,
      @NonNull CustomFontTextView fragRidingParamRightValueTv, @NonNull TextView gpsStateHintTv,
      @NonNull RelativeLayout gpsStateRl, @NonNull PercentRelativeLayout lockScreenRl,
      @NonNull LinearLayout ridingParamsF, @NonNull LinearLayout ridingParamsLl,
      @NonNull PercentRelativeLayout ridingParamsRl, @NonNull LinearLayout ridingParamsS,
      @NonNull LinearLayout ridingParamsT, @NonNull ImageView ridingTypeIv,
      @NonNull CircleSpeedView speedCsv, @NonNull RelativeLayout switchRidingRl) {
    this.rootView = rootView;
    this.actRidingDisplayLockIv = actRidingDisplayLockIv;
    this.actRidingDisplayMapIv = actRidingDisplayMapIv;
    this.actRidingDisplaySettingIv = actRidingDisplaySettingIv;
    this.actRidingFinishTv = actRidingFinishTv;
    this.actRidingPauseIv = actRidingPauseIv;
    this.bottomRl = bottomRl;
    this.dataVoiceBtnLayout = dataVoiceBtnLayout;
    this.deviceParamsVs = deviceParamsVs;
    this.fragRidingDisplayGpsIv = fragRidingDisplayGpsIv;
    this.fragRidingDisplayLockIv = fragRidingDisplayLockIv;
    this.fragRidingParamLeftIconIv = fragRidingParamLeftIconIv;
    this.fragRidingParamLeftUnitTv = fragRidingParamLeftUnitTv;
    this.fragRidingParamLeftValueTv = fragRidingParamLeftValueTv;
    this.fragRidingParamMiddleIconIv = fragRidingParamMiddleIconIv;
    this.fragRidingParamMiddleUnitTv = fragRidingParamMiddleUnitTv;
    this.fragRidingParamMiddleValueTv = fragRidingParamMiddleValueTv;
    this.fragRidingParamRightIconIv = fragRidingParamRightIconIv;
    this.fragRidingParamRightUnitTv = fragRidingParamRightUnitTv;
    this.fragRidingParamRightValueTv = fragRidingParamRightValueTv;
    this.gpsStateHintTv = gpsStateHintTv;
    this.gpsStateRl = gpsStateRl;
    this.lockScreenRl = lockScreenRl;
    this.ridingParamsF = ridingParamsF;
    this.ridingParamsLl = ridingParamsLl;
    this.ridingParamsRl = ridingParamsRl;
    this.ridingParamsS = ridingParamsS;
    this.ridingParamsT = ridingParamsT;
    this.ridingTypeIv = ridingTypeIv;
    this.speedCsv = speedCsv;
    this.switchRidingRl = switchRidingRl;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRidingDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRidingDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated layout root; with true, LayoutInflater
    // would return the parent instead, and bind would then look up children from the wrong root.
    // Attaching is done explicitly by the addView below.
    View root = inflater.inflate(R.layout.fragment_riding_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a required view is missing the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentRidingDisplayBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed. The error message after the block uses it.
    int id;
    // Each step stores its id, looks the view up and breaks out of this block on null. Normal
    // completion ends in the return, so reaching the code after the block means a lookup failed.
    // The one reported is the first missing view in this order.
    missingId: {
      // Worked case: if both gps_state_hint_tv and speed_csv are absent, the first nineteen
      // lookups pass. id is then set to gps_state_hint_tv, that lookup returns null, and the break
      // leaves the block, so only that id is reported.
      id = R.id.act_riding_display_lock_iv;
      // findChildViewById is generic, so its result is cast to ImageView at this assignment. A
      // view that has this id but is another class throws ClassCastException here instead of
      // yielding null.
      ImageView actRidingDisplayLockIv = ViewBindings.findChildViewById(rootView, id);
      if (actRidingDisplayLockIv == null) {
        break missingId;
      }

      id = R.id.act_riding_display_map_iv;
      ImageView actRidingDisplayMapIv = ViewBindings.findChildViewById(rootView, id);
      if (actRidingDisplayMapIv == null) {
        break missingId;
      }

      id = R.id.act_riding_display_setting_iv;
      ImageView actRidingDisplaySettingIv = ViewBindings.findChildViewById(rootView, id);
      if (actRidingDisplaySettingIv == null) {
        break missingId;
      }

      id = R.id.act_riding_finish_tv;
      ImageView actRidingFinishTv = ViewBindings.findChildViewById(rootView, id);
      if (actRidingFinishTv == null) {
        break missingId;
      }

      id = R.id.act_riding_pause_iv;
      ImageView actRidingPauseIv = ViewBindings.findChildViewById(rootView, id);
      if (actRidingPauseIv == null) {
        break missingId;
      }

      id = R.id.bottom_rl;
      RelativeLayout bottomRl = ViewBindings.findChildViewById(rootView, id);
      if (bottomRl == null) {
        break missingId;
      }

      id = R.id.data_voice_btn_layout;
      // This finds the stub only while it is still uninflated. Once inflated, the stub has left
      // the tree, and binding that tree again either finds nothing under this id or finds a view
      // of another type, and fails.
      ViewStub dataVoiceBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (dataVoiceBtnLayout == null) {
        break missingId;
      }

      id = R.id.device_params_vs;
      ViewStub deviceParamsVs = ViewBindings.findChildViewById(rootView, id);
      if (deviceParamsVs == null) {
        break missingId;
      }

      id = R.id.frag_riding_display_gps_iv;
      ImageView fragRidingDisplayGpsIv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingDisplayGpsIv == null) {
        break missingId;
      }

      id = R.id.frag_riding_display_lock_iv;
      ImageView fragRidingDisplayLockIv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingDisplayLockIv == null) {
        break missingId;
      }

      id = R.id.frag_riding_param_left_icon_iv;
      ImageView fragRidingParamLeftIconIv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingParamLeftIconIv == null) {
        break missingId;
      }

      id = R.id.frag_riding_param_left_unit_tv;
      TextView fragRidingParamLeftUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingParamLeftUnitTv == null) {
        break missingId;
      }

      id = R.id.frag_riding_param_left_value_tv;
      CustomFontTextView fragRidingParamLeftValueTv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingParamLeftValueTv == null) {
        break missingId;
      }

      id = R.id.frag_riding_param_middle_icon_iv;
      ImageView fragRidingParamMiddleIconIv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingParamMiddleIconIv == null) {
        break missingId;
      }

      id = R.id.frag_riding_param_middle_unit_tv;
      TextView fragRidingParamMiddleUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingParamMiddleUnitTv == null) {
        break missingId;
      }

      id = R.id.frag_riding_param_middle_value_tv;
      CustomFontTextView fragRidingParamMiddleValueTv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingParamMiddleValueTv == null) {
        break missingId;
      }

      id = R.id.frag_riding_param_right_icon_iv;
      ImageView fragRidingParamRightIconIv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingParamRightIconIv == null) {
        break missingId;
      }

      id = R.id.frag_riding_param_right_unit_tv;
      TextView fragRidingParamRightUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingParamRightUnitTv == null) {
        break missingId;
      }

      id = R.id.frag_riding_param_right_value_tv;
      CustomFontTextView fragRidingParamRightValueTv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingParamRightValueTv == null) {
        break missingId;
      }

      id = R.id.gps_state_hint_tv;
      TextView gpsStateHintTv = ViewBindings.findChildViewById(rootView, id);
      if (gpsStateHintTv == null) {
        break missingId;
      }

      id = R.id.gps_state_rl;
      RelativeLayout gpsStateRl = ViewBindings.findChildViewById(rootView, id);
      if (gpsStateRl == null) {
        break missingId;
      }

      id = R.id.lock_screen_rl;
      PercentRelativeLayout lockScreenRl = ViewBindings.findChildViewById(rootView, id);
      if (lockScreenRl == null) {
        break missingId;
      }

      id = R.id.riding_params_f;
      LinearLayout ridingParamsF = ViewBindings.findChildViewById(rootView, id);
      if (ridingParamsF == null) {
        break missingId;
      }

      id = R.id.riding_params_ll;
      LinearLayout ridingParamsLl = ViewBindings.findChildViewById(rootView, id);
      if (ridingParamsLl == null) {
        break missingId;
      }

      id = R.id.riding_params_rl;
      PercentRelativeLayout ridingParamsRl = ViewBindings.findChildViewById(rootView, id);
      if (ridingParamsRl == null) {
        break missingId;
      }

      id = R.id.riding_params_s;
      LinearLayout ridingParamsS = ViewBindings.findChildViewById(rootView, id);
      if (ridingParamsS == null) {
        break missingId;
      }

      id = R.id.riding_params_t;
      LinearLayout ridingParamsT = ViewBindings.findChildViewById(rootView, id);
      if (ridingParamsT == null) {
        break missingId;
      }

      id = R.id.riding_type_iv;
      ImageView ridingTypeIv = ViewBindings.findChildViewById(rootView, id);
      if (ridingTypeIv == null) {
        break missingId;
      }

      id = R.id.speed_csv;
      CircleSpeedView speedCsv = ViewBindings.findChildViewById(rootView, id);
      if (speedCsv == null) {
        break missingId;
      }

      id = R.id.switch_riding_rl;
      RelativeLayout switchRidingRl = ViewBindings.findChildViewById(rootView, id);
      if (switchRidingRl == null) {
        break missingId;
      }

      // The root cast is checked only here, after all thirty lookups have passed. A root of
      // another class throws ClassCastException rather than the missing-view exception.
      return new FragmentRidingDisplayBinding((PercentRelativeLayout) rootView,
          actRidingDisplayLockIv, actRidingDisplayMapIv, actRidingDisplaySettingIv,
          actRidingFinishTv, actRidingPauseIv, bottomRl, dataVoiceBtnLayout, deviceParamsVs,
          fragRidingDisplayGpsIv, fragRidingDisplayLockIv, fragRidingParamLeftIconIv,
          fragRidingParamLeftUnitTv, fragRidingParamLeftValueTv, fragRidingParamMiddleIconIv,
          fragRidingParamMiddleUnitTv, fragRidingParamMiddleValueTv, fragRidingParamRightIconIv,
          fragRidingParamRightUnitTv, fragRidingParamRightValueTv, gpsStateHintTv, gpsStateRl,
          lockScreenRl, ridingParamsF, ridingParamsLl, ridingParamsRl, ridingParamsS, ridingParamsT,
          ridingTypeIv, speedCsv, switchRidingRl);
    }
    // getResourceName gives the full name, such as <package>:id/gps_state_hint_tv, so the message
    // names the id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so bind can keep its @NonNull return without callers having to
    // declare or catch anything.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
