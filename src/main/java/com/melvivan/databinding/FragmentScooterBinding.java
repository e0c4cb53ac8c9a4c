/*
 * Binds the views of the fragment_scooter layout to forty-seven public final fields plus a private
 * root, so screen code can read and update them without doing its own ID lookups. Control runs
 * from either inflate overload into bind, which looks up each child by ID in a fixed order. It
 * stops at the first one not found and throws an exception naming it; otherwise it passes every
 * view to the private constructor. Instances hold only references filled once at construction, and
 * the class never reads or changes the views, so all behaviour on this screen lives with its
 * callers.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class FragmentScooterBinding implements ViewBinding {
  /**
   * Returned by getRoot. Because bind casts to this type, the layout's root element must be a
   * ConstraintLayout or binding fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each field's type matches what bind assigns its lookup result to. An element of an
   * incompatible class therefore fails with ClassCastException, not with the missing-view
   * exception.
   */
  @NonNull
  public final ImageView atmosphereLampCheckIv;

  /**
   * Declared as plain View, so the layout may use any view class for this element without breaking
   * bind; the same holds for the other fields whose names end in Line.
   */
  @NonNull
  public final View atmosphereLampLine;

  @NonNull
  public final TextView atmosphereLampTv;

  /**
   * Looked up by the ID name battery_rl, which FragmentScooterAboutBinding also uses. Each bind
   * searches only below the root it is given.
   */
  @NonNull
  public final RelativeLayout batteryRl;

  @NonNull
  public final View headlightsLine;

  @NonNull
  public final TextView headlightsTv;

  @NonNull
  public final View lightLockLine;

  @NonNull
  public final TextView lightsFuncTv;

  @NonNull
  public final View lightsSettingLine;

  @NonNull
  public final TextView lightsSettingTv;

  @NonNull
  public final TextView lockTv;

  @NonNull
  public final TextView mileageDesTv;

  @NonNull
  public final LinearLayout mileageLl;

  @NonNull
  public final TextView mileageUnitTv;

  @NonNull
  public final RelativeLayout scooterArgsRl;

  @NonNull
  public final RelativeLayout scooterAtmosphereLampRl;

  @NonNull
  public final ImageView scooterBatteryIv;

  @NonNull
  public final TextView scooterBatteryTv;

  @NonNull
  public final ImageView scooterHeadlightsCheckIv;

  @NonNull
  public final RelativeLayout scooterHeadlightsRl;

  @NonNull
  public final ImageView scooterIv;

  @NonNull
  public final ImageView scooterLightsFuncIv;

  @NonNull
  public final RelativeLayout scooterLightsFuncRl;

  @NonNull
  public final ImageView scooterLightsSettingIv;

  @NonNull
  public final RelativeLayout scooterLightsSettingRl;

  @NonNull
  public final ImageView scooterLockCheckIv;

  @NonNull
  public final RelativeLayout scooterLockRl;

  /**
   * Typed as ProgressBar, so callers can set progress and max directly. A ProgressBar subclass in
   * the layout also passes the cast in bind.
   */
  @NonNull
  public final ProgressBar scooterMileagePb;

  @NonNull
  public final TextView scooterMileageTv;

  @NonNull
  public final RelativeLayout scooterNameRl;

  @NonNull
  public final TextView scooterNameTv;

  @NonNull
  public final ImageView scooterRightIv;

  @NonNull
  public final TextView scooterUnbindTv;

  /**
   * The fourteen voiceAnnouncements fields are independent references. bind checks only that each
   * ID exists, not how the views relate to one another in the layout.
   */
  @NonNull
  public final ImageView voiceAnnouncementsCheckIv;

  @NonNull
  public final View voiceAnnouncementsFrequencyLine;

  @NonNull
  public final RelativeLayout voiceAnnouncementsFrequencyRl;

  @NonNull
  public final ImageView voiceAnnouncementsFrequencySelectedIv;

  @NonNull
  public final TextView voiceAnnouncementsFrequencySelectedTv;

  @NonNull
  public final TextView voiceAnnouncementsFrequencyTv;

  @NonNull
  public final View voiceAnnouncementsLine;

  @NonNull
  public final RelativeLayout voiceAnnouncementsRl;

  @NonNull
  public final TextView voiceAnnouncementsTv;

  @NonNull
  public final View voiceAnnouncementsTypeLine;

  @NonNull
  public final RelativeLayout voiceAnnouncementsTypeRl;

  @NonNull
  public final ImageView voiceAnnouncementsTypeSelectedIv;

  @NonNull
  public final TextView voiceAnnouncementsTypeSelectedTv;

  @NonNull
  public final TextView voiceAnnouncementsTypeTv;

  /**
   * Takes forty-eight parameters in the same order as the fields, and bind is its only caller.
   * When a view is added, the argument list in bind must follow this order exactly, because
   * neighbouring parameters of the same type would be swapped without any compile error.
   */
  private FragmentScooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView atmosphereLampCheckIv, @NonNull View atmosphereLampLine,
      @NonNull TextView atmosphereLampTv, @NonNull RelativeLayout batteryRl,
      @NonNull View headlightsLine, @NonNull TextView headlightsTv,
      @NonNull View lightLockLine, @NonNull TextView lightsFuncTv,
      @NonNull View lightsSettingLine, @NonNull TextView lightsSettingTv,
      @NonNull TextView lockTv, @NonNull TextView mileageDesTv, @NonNull LinearLayout mileageLl,
      @NonNull TextView mileageUnitTv, @NonNull RelativeLayout scooterArgsRl,
      @NonNull RelativeLayout scooterAtmosphereLampRl, @NonNull ImageView scooterBatteryIv,
      @NonNull TextView scooterBatteryTv, @NonNull ImageView scooterHeadlightsCheckIv,
      @NonNull RelativeLayout scooterHeadlightsRl, @NonNull ImageView scooterIv,
      @NonNull ImageView scooterLightsFuncIv, @NonNull RelativeLayout scooterLightsFuncRl,
      @NonNull ImageView scooterLightsSettingIv, @NonNull RelativeLayout scooterLightsSettingRl,
      @NonNull ImageView scooterLockCheckIv, @NonNull RelativeLayout scooterLockRl,
      @NonNull ProgressBar scooterMileagePb, @NonNull TextView scooterMileageTv,
      @NonNull RelativeLayout scooterNameRl, @NonNull TextView scooterNameTv,
      @NonNull ImageView scooterRightIv, @NonNull TextView scooterUnbindTv,
      @NonNull ImageView voiceAnnouncementsCheckIv,
      @NonNull View voiceAnnouncementsFrequencyLine,
      @NonNull RelativeLayout voiceAnnouncementsFrequencyRl,
      @NonNull ImageView voiceAnnouncementsFrequencySelectedIv,
      @NonNull TextView voiceAnnouncementsFrequencySelectedTv,
      @NonNull TextView voiceAnnouncementsFrequencyTv, @NonNull View voiceAnnouncementsLine,
      @NonNull RelativeLayout voiceAnnouncementsRl, @NonNull TextView voiceAnnouncementsTv,
      @NonNull View voiceAnnouncementsTypeLine, @NonNull RelativeLayout voiceAnnouncementsTypeRl,
      @NonNull ImageView voiceAnnouncementsTypeSelectedIv,
      @NonNull TextView voiceAnnouncementsTypeSelectedTv,
      @NonNull TextView voiceAnnouncementsTypeTv) {
    // Plain reference copies with no checks; every argument has already passed bind's null test.
    this.rootView = rootView;
    this.atmosphereLampCheckIv = atmosphereLampCheckIv;
    this.atmosphereLampLine = atmosphereLampLine;
    this.atmosphereLampTv = atmosphereLampTv;
    this.batteryRl = batteryRl;
    this.headlightsLine = headlightsLine;
    this.headlightsTv = headlightsTv;
    this.lightLockLine = lightLockLine;
    this.lightsFuncTv = lightsFuncTv;
    this.lightsSettingLine = lightsSettingLine;
    this.lightsSettingTv = lightsSettingTv;
    this.lockTv = lockTv;
    this.mileageDesTv = mileageDesTv;
    this.mileageLl = mileageLl;
    this.mileageUnitTv = mileageUnitTv;
    this.scooterArgsRl = scooterArgsRl;
    this.scooterAtmosphereLampRl = scooterAtmosphereLampRl;
    this.scooterBatteryIv = scooterBatteryIv;
    this.scooterBatteryTv = scooterBatteryTv;
    this.scooterHeadlightsCheckIv = scooterHeadlightsCheckIv;
    this.scooterHeadlightsRl = scooterHeadlightsRl;
    this.scooterIv = scooterIv;
    this.scooterLightsFuncIv = scooterLightsFuncIv;
    this.scooterLightsFuncRl = scooterLightsFuncRl;
    this.scooterLightsSettingIv = scooterLightsSettingIv;
    this.scooterLightsSettingRl = scooterLightsSettingRl;
    this.scooterLockCheckIv = scooterLockCheckIv;
    this.scooterLockRl = scooterLockRl;
    this.scooterMileagePb = scooterMileagePb;
    this.scooterMileageTv = scooterMileageTv;
    this.scooterNameRl = scooterNameRl;
    this.scooterNameTv = scooterNameTv;
    this.scooterRightIv = scooterRightIv;
    this.scooterUnbindTv = scooterUnbindTv;
    this.voiceAnnouncementsCheckIv = voiceAnnouncementsCheckIv;
    this.voiceAnnouncementsFrequencyLine = voiceAnnouncementsFrequencyLine;
    this.voiceAnnouncementsFrequencyRl = voiceAnnouncementsFrequencyRl;
    this.voiceAnnouncementsFrequencySelectedIv = voiceAnnouncementsFrequencySelectedIv;
    this.voiceAnnouncementsFrequencySelectedTv = voiceAnnouncementsFrequencySelectedTv;
    this.voiceAnnouncementsFrequencyTv = voiceAnnouncementsFrequencyTv;
    this.voiceAnnouncementsLine = voiceAnnouncementsLine;
    this.voiceAnnouncementsRl = voiceAnnouncementsRl;
    this.voiceAnnouncementsTv = voiceAnnouncementsTv;
    this.voiceAnnouncementsTypeLine = voiceAnnouncementsTypeLine;
    this.voiceAnnouncementsTypeRl = voiceAnnouncementsTypeRl;
    this.voiceAnnouncementsTypeSelectedIv = voiceAnnouncementsTypeSelectedIv;
    this.voiceAnnouncementsTypeSelectedTv = voiceAnnouncementsTypeSelectedTv;
    this.voiceAnnouncementsTypeTv = voiceAnnouncementsTypeTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the cast root unchanged. The ConstraintLayout return type spares callers the cast
    // that the View return declared by ViewBinding would need.
    return this.rootView;
  }

  @NonNull
  public static FragmentScooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach. The result is detached, and the root's layout_*
    // attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with null and false the result matches
   * the one-argument overload.
   */
  @NonNull
  public static FragmentScooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the inflater uses parent only to generate layout
    // parameters; attachment, when requested, happens next through addView.
    View root = inflater.inflate(R.layout.fragment_scooter, parent, false);
    // A true flag needs a non-null parent. With null, parent.addView throws NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so if a view is missing the exception is thrown after the root
    // has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentScooterBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Labelled block used as a forward exit. Each null result breaks out with id left at the
    // failing ID, and the return at its end is reached only when all forty-seven lookups succeed.
    missingId: {
      // Lookups run in alphabetical order of ID name, which decides what gets reported when
      // several views are missing. If both lock_tv and scooter_iv are absent, the message names
      // lock_tv.
      id = R.id.atmosphere_lamp_check_iv;
      // Every step follows this shape: findChildViewById looks below rootView, and its generic
      // result is cast to the variable's type on assignment.
      ImageView atmosphereLampCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (atmosphereLampCheckIv == null) {
        break missingId;
      }

      id = R.id.atmosphere_lamp_line;
      // Typed View, so this step fails only when the ID is absent; the element's class never
      // matters here.
      View atmosphereLampLine = ViewBindings.findChildViewById(rootView, id);
      if (atmosphereLampLine == null) {
        break missingId;
      }

      id = R.id.atmosphere_lamp_tv;
      TextView atmosphereLampTv = ViewBindings.findChildViewById(rootView, id);
      if (atmosphereLampTv == null) {
        break missingId;
      }

      id = R.id.battery_rl;
      RelativeLayout batteryRl = ViewBindings.findChildViewById(rootView, id);
      if (batteryRl == null) {
        break missingId;
      }

      id = R.id.headlights_line;
      View headlightsLine = ViewBindings.findChildViewById(rootView, id);
      if (headlightsLine == null) {
        break missingId;
      }

      id = R.id.headlights_tv;
      TextView headlightsTv = ViewBindings.findChildViewById(rootView, id);
      if (headlightsTv == null) {
        break missingId;
      }

      id = R.id.light_lock_line;
      View lightLockLine = ViewBindings.findChildViewById(rootView, id);
      if (lightLockLine == null) {
        break missingId;
      }

      id = R.id.lights_func_tv;
      TextView lightsFuncTv = ViewBindings.findChildViewById(rootView, id);
      if (lightsFuncTv == null) {
        break missingId;
      }

      id = R.id.lights_setting_line;
      View lightsSettingLine = ViewBindings.findChildViewById(rootView, id);
      if (lightsSettingLine == null) {
        break missingId;
      }

      id = R.id.lights_setting_tv;
      TextView lightsSettingTv = ViewBindings.findChildViewById(rootView, id);
      if (lightsSettingTv == null) {
        break missingId;
      }

      id = R.id.lock_tv;
      TextView lockTv = ViewBindings.findChildViewById(rootView, id);
      if (lockTv == null) {
        break missingId;
      }

      id = R.id.mileage_des_tv;
      TextView mileageDesTv = ViewBindings.findChildViewById(rootView, id);
      if (mileageDesTv == null) {
        break missingId;
      }

      id = R.id.mileage_ll;
      // The assignment casts to LinearLayout. Changing mileage_ll to another container class in
      // the layout therefore raises ClassCastException at this line, not the missing-view error.
      LinearLayout mileageLl = ViewBindings.findChildViewById(rootView, id);
      if (mileageLl == null) {
        break missingId;
      }

      id = R.id.mileage_unit_tv;
      TextView mileageUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (mileageUnitTv == null) {
        break missingId;
      }

      id = R.id.scooter_args_rl;
      RelativeLayout scooterArgsRl = ViewBindings.findChildViewById(rootView, id);
      if (scooterArgsRl == null) {
        break missingId;
      }

      id = R.id.scooter_atmosphere_lamp_rl;
      RelativeLayout scooterAtmosphereLampRl = ViewBindings.findChildViewById(rootView, id);
      if (scooterAtmosphereLampRl == null) {
        break missingId;
      }

      id = R.id.scooter_battery_iv;
      ImageView scooterBatteryIv = ViewBindings.findChildViewById(rootView, id);
      if (scooterBatteryIv == null) {
        break missingId;
      }

      id = R.id.scooter_battery_tv;
      TextView scooterBatteryTv = ViewBindings.findChildViewById(rootView, id);
      if (scooterBatteryTv == null) {
        break missingId;
      }

      id = R.id.scooter_headlights_check_iv;
      ImageView scooterHeadlightsCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (scooterHeadlightsCheckIv == null) {
        break missingId;
      }

      id = R.id.scooter_headlights_rl;
      RelativeLayout scooterHeadlightsRl = ViewBindings.findChildViewById(rootView, id);
      if (scooterHeadlightsRl == null) {
        break missingId;
      }

      id = R.id.scooter_iv;
      ImageView scooterIv = ViewBindings.findChildViewById(rootView, id);
      if (scooterIv == null) {
        break missingId;
      }

      id = R.id.scooter_lights_func_iv;
      ImageView scooterLightsFuncIv = ViewBindings.findChildViewById(rootView, id);
      if (scooterLightsFuncIv == null) {
        break missingId;
      }

      id = R.id.scooter_lights_func_rl;
      RelativeLayout scooterLightsFuncRl = ViewBindings.findChildViewById(rootView, id);
      if (scooterLightsFuncRl == null) {
        break missingId;
      }

      id = R.id.scooter_lights_setting_iv;
      ImageView scooterLightsSettingIv = ViewBindings.findChildViewById(rootView, id);
      if (scooterLightsSettingIv == null) {
        break missingId;
      }

      id = R.id.scooter_lights_setting_rl;
      RelativeLayout scooterLightsSettingRl = ViewBindings.findChildViewById(rootView, id);
      if (scooterLightsSettingRl == null) {
        break missingId;
      }

      id = R.id.scooter_lock_check_iv;
      ImageView scooterLockCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (scooterLockCheckIv == null) {
        break missingId;
      }

      id = R.id.scooter_lock_rl;
      RelativeLayout scooterLockRl = ViewBindings.findChildViewById(rootView, id);
      if (scooterLockRl == null) {
        break missingId;
      }

      id = R.id.scooter_mileage_pb;
      // A ProgressBar subclass in the layout satisfies this cast; any other class does not.
      ProgressBar scooterMileagePb = ViewBindings.findChildViewById(rootView, id);
      if (scooterMileagePb == null) {
        break missingId;
      }

      id = R.id.scooter_mileage_tv;
      TextView scooterMileageTv = ViewBindings.findChildViewById(rootView, id);
      if (scooterMileageTv == null) {
        break missingId;
      }

      id = R.id.scooter_name_rl;
      RelativeLayout scooterNameRl = ViewBindings.findChildViewById(rootView, id);
      if (scooterNameRl == null) {
        break missingId;
      }

      id = R.id.scooter_name_tv;
      TextView scooterNameTv = ViewBindings.findChildViewById(rootView, id);
      if (scooterNameTv == null) {
        break missingId;
      }

      id = R.id.scooter_right_iv;
      ImageView scooterRightIv = ViewBindings.findChildViewById(rootView, id);
      if (scooterRightIv == null) {
        break missingId;
      }

      id = R.id.scooter_unbind_tv;
      TextView scooterUnbindTv = ViewBindings.findChildViewById(rootView, id);
      if (scooterUnbindTv == null) {
        break missingId;
      }

      id = R.id.voice_announcements_check_iv;
      ImageView voiceAnnouncementsCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsCheckIv == null) {
        break missingId;
      }

      id = R.id.voice_announcements_frequency_line;
      View voiceAnnouncementsFrequencyLine = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsFrequencyLine == null) {
        break missingId;
      }

      id = R.id.voice_announcements_frequency_rl;
      RelativeLayout voiceAnnouncementsFrequencyRl = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsFrequencyRl == null) {
        break missingId;
      }

      id = R.id.voice_announcements_frequency_selected_iv;
      ImageView voiceAnnouncementsFrequencySelectedIv = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsFrequencySelectedIv == null) {
        break missingId;
      }

      id = R.id.voice_announcements_frequency_selected_tv;
      TextView voiceAnnouncementsFrequencySelectedTv = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsFrequencySelectedTv == null) {
        break missingId;
      }

      id = R.id.voice_announcements_frequency_tv;
      TextView voiceAnnouncementsFrequencyTv = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsFrequencyTv == null) {
        break missingId;
      }

      id = R.id.voice_announcements_line;
      View voiceAnnouncementsLine = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsLine == null) {
        break missingId;
      }

      id = R.id.voice_announcements_rl;
      RelativeLayout voiceAnnouncementsRl = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsRl == null) {
        break missingId;
      }

      id = R.id.voice_announcements_tv;
      TextView voiceAnnouncementsTv = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsTv == null) {
        break missingId;
      }

      id = R.id.voice_announcements_type_line;
      View voiceAnnouncementsTypeLine = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsTypeLine == null) {
        break missingId;
      }

      id = R.id.voice_announcements_type_rl;
      RelativeLayout voiceAnnouncementsTypeRl = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsTypeRl == null) {
        break missingId;
      }

      id = R.id.voice_announcements_type_selected_iv;
      ImageView voiceAnnouncementsTypeSelectedIv = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsTypeSelectedIv == null) {
        break missingId;
      }

      id = R.id.voice_announcements_type_selected_tv;
      TextView voiceAnnouncementsTypeSelectedTv = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsTypeSelectedTv == null) {
        break missingId;
      }

      // Last of the forty-seven lookups. A view added to both the layout and this class needs its
      // own step in this chain plus a matching constructor argument, or it stays unbound.
      id = R.id.voice_announcements_type_tv;
      TextView voiceAnnouncementsTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnnouncementsTypeTv == null) {
        break missingId;
      }

      // The root is cast only after every child has been found, so a wrong root class shows up as
      // ClassCastException only for layouts that pass all child checks.
      return new FragmentScooterBinding((ConstraintLayout) rootView, atmosphereLampCheckIv,
          atmosphereLampLine, atmosphereLampTv, batteryRl, headlightsLine, headlightsTv,
          lightLockLine, lightsFuncTv, lightsSettingLine, lightsSettingTv, lockTv, mileageDesTv,
          mileageLl, mileageUnitTv, scooterArgsRl, scooterAtmosphereLampRl, scooterBatteryIv,
          scooterBatteryTv, scooterHeadlightsCheckIv, scooterHeadlightsRl, scooterIv,
          scooterLightsFuncIv, scooterLightsFuncRl, scooterLightsSettingIv, scooterLightsSettingRl,
          scooterLockCheckIv, scooterLockRl, scooterMileagePb, scooterMileageTv, scooterNameRl,
          scooterNameTv, scooterRightIv, scooterUnbindTv, voiceAnnouncementsCheckIv,
          voiceAnnouncementsFrequencyLine, voiceAnnouncementsFrequencyRl,
          voiceAnnouncementsFrequencySelectedIv, voiceAnnouncementsFrequencySelectedTv,
          voiceAnnouncementsFrequencyTv, voiceAnnouncementsLine, voiceAnnouncementsRl,
          voiceAnnouncementsTv, voiceAnnouncementsTypeLine, voiceAnnouncementsTypeRl,
          voiceAnnouncementsTypeSelectedIv, voiceAnnouncementsTypeSelectedTv,
          voiceAnnouncementsTypeTv);
    }
    // Reached only through a break. getResourceName turns the int into package:type/entry form, so
    // a missing scooter_unbind_tv gives a message ending in id/scooter_unbind_tv. An ID absent
    // from the resource table makes getResourceName itself throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // For any missing view, callers see this NullPointerException rather than a partly filled
    // binding. After a normal return, none of the public fields holds null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
