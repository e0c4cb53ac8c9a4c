/*
 * Binds the riding parameter-choice dialog layout to eighteen typed child fields plus its root.
 * inflate builds R.layout.dialog_riding_choose_params and passes the root to bind. bind looks up
 * each child by id in a fixed order and passes them all to the private constructor, so every
 * public field is set once and never changes. The first child that cannot be found stops bind with
 * a NullPointerException naming its resource, and no object is created. The root is held as a
 * PercentLinearLayout, so the layout's top-level element must be of that type, or the final cast
 * in bind fails.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.WheelView;
import com.elnoto.R;
import com.zhy.android.percent.support.PercentLinearLayout;

public final class DialogRidingChooseParamsBinding implements ViewBinding {
  @NonNull
  private final PercentLinearLayout rootView;

  /**
   * Declared as the app's own WheelView type. The lookup in bind casts to it, so the layout view
   * with this id must be that class or a subclass.
   */
  @NonNull
  public final WheelView actParamSettingExerciseWv;

  @NonNull
  public final RelativeLayout bestPracticeRl;

  @NonNull
  public final TextView bestPracticeTv;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final RadioButton paramLeftBtn;

  @NonNull
  public final RadioButton paramMiddleBtn;

  @NonNull
  public final RadioButton paramRightBtn;

  /**
   * The three line fields are plain View, so any view type with these ids is accepted, and callers
   * need a cast for anything beyond View methods.
   */
  @NonNull
  public final View paramsCenterLine;

  @NonNull
  public final View paramsIndicatorLine;

  @NonNull
  public final RelativeLayout paramsRgContainer;

  @NonNull
  public final View paramsRightLine;

  @NonNull
  public final ImageView rightArrowIv;

  @NonNull
  public final RelativeLayout screenKeepLightRl;

  @NonNull
  public final ImageView screenOnIv;

  @NonNull
  public final ImageView startForegroundIv;

  @NonNull
  public final RelativeLayout startForegroundRl;

  @NonNull
  public final ImageView voiceFeedbackIv;

  @NonNull
  public final RelativeLayout voiceFeedbackRl;

  /**
   * Parameter order matches the field order and the argument order in bind. Swapping two arguments
   * of the same type, such as two RadioButtons, would compile but bind the wrong views.
   */
  private DialogRidingChooseParamsBinding(@NonNull PercentLinearLayout rootView,
      @NonNull WheelView actParamSettingExerciseWv, @NonNull RelativeLayout bestPracticeRl,
      @NonNull TextView bestPracticeTv, @NonNull TextView cancel,
      @NonNull RadioButton paramLeftBtn, @NonNull RadioButton paramMiddleBtn,
      @NonNull RadioButton paramRightBtn, @NonNull View paramsCenterLine,
      @NonNull View paramsIndicatorLine, @NonNull RelativeLayout paramsRgContainer,
      @NonNull View paramsRightLine, @NonNull ImageView rightArrowIv,
      @NonNull RelativeLayout screenKeepLightRl, @NonNull ImageView screenOnIv,
      @NonNull ImageView startForegroundIv, @NonNull RelativeLayout startForegroundRl,
      @NonNull ImageView voiceFeedbackIv, @NonNull RelativeLayout voiceFeedbackRl) {
    this.rootView = rootView;
    this.actParamSettingExerciseWv = actParamSettingExerciseWv;
    this.bestPracticeRl = bestPracticeRl;
    this.bestPracticeTv = bestPracticeTv;
    this.cancel = cancel;
    this.paramLeftBtn = paramLeftBtn;
    this.paramMiddleBtn = paramMiddleBtn;
    this.paramRightBtn = paramRightBtn;
    this.paramsCenterLine = paramsCenterLine;
    this.paramsIndicatorLine = paramsIndicatorLine;
    this.paramsRgContainer = paramsRgContainer;
    this.paramsRightLine = paramsRightLine;
    this.rightArrowIv = rightArrowIv;
    this.screenKeepLightRl = screenKeepLightRl;
    this.screenOnIv = screenOnIv;
    this.startForegroundIv = startForegroundIv;
    this.startForegroundRl = startForegroundRl;
    this.voiceFeedbackIv = voiceFeedbackIv;
    this.voiceFeedbackRl = voiceFeedbackRl;
  }

  @Override
  @NonNull
  public PercentLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRidingChooseParamsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and attaches nothing, so the root's layout params are
    // not set by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRidingChooseParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root rather than parent; parent
    // is used only for layout params.
    View root = inflater.inflate(R.layout.dialog_riding_choose_params, parent, false);
    // attachToParent true needs a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRidingChooseParamsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id set.
    int id;
    missingId: {
      id = R.id.act_param_setting_exercise_wv;
      // findChildViewById checks descendants of rootView only, never rootView itself. The cast to
      // WheelView happens at this assignment, so an id on a different class throws
      // ClassCastException, not the missing-view message.
      WheelView actParamSettingExerciseWv = ViewBindings.findChildViewById(rootView, id);
      if (actParamSettingExerciseWv == null) {
        break missingId;
      }

      id = R.id.best_practice_rl;
      RelativeLayout bestPracticeRl = ViewBindings.findChildViewById(rootView, id);
      if (bestPracticeRl == null) {
        break missingId;
      }

      id = R.id.best_practice_tv;
      TextView bestPracticeTv = ViewBindings.findChildViewById(rootView, id);
      if (bestPracticeTv == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // Each of the three RadioButtons must be present as its own id. Any one missing stops the
      // lookup there, and the later ones are not searched.
      id = R.id.param_left_btn;
      RadioButton paramLeftBtn = ViewBindings.findChildViewById(rootView, id);
      if (paramLeftBtn == null) {
        break missingId;
      }

      id = R.id.param_middle_btn;
      RadioButton paramMiddleBtn = ViewBindings.findChildViewById(rootView, id);
      if (paramMiddleBtn == null) {
        break missingId;
      }

      id = R.id.param_right_btn;
      RadioButton paramRightBtn = ViewBindings.findChildViewById(rootView, id);
      if (paramRightBtn == null) {
        break missingId;
      }

      // Lookups run in the same order as the fields, so when several views are missing, only the
      // first in this order is named.
      id = R.id.params_center_line;
      View paramsCenterLine = ViewBindings.findChildViewById(rootView, id);
      if (paramsCenterLine == null) {
        break missingId;
      }

      id = R.id.params_indicator_line;
      View paramsIndicatorLine = ViewBindings.findChildViewById(rootView, id);
      if (paramsIndicatorLine == null) {
        break missingId;
      }

      id = R.id.params_rg_container;
      RelativeLayout paramsRgContainer = ViewBindings.findChildViewById(rootView, id);
      if (paramsRgContainer == null) {
        break missingId;
      }

      id = R.id.params_right_line;
      View paramsRightLine = ViewBindings.findChildViewById(rootView, id);
      if (paramsRightLine == null) {
        break missingId;
      }

      id = R.id.right_arrow_iv;
      ImageView rightArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (rightArrowIv == null) {
        break missingId;
      }

      id = R.id.screen_keep_light_rl;
      RelativeLayout screenKeepLightRl = ViewBindings.findChildViewById(rootView, id);
      if (screenKeepLightRl == null) {
        break missingId;
      }

      id = R.id.screen_on_iv;
      ImageView screenOnIv = ViewBindings.findChildViewById(rootView, id);
      if (screenOnIv == null) {
        break missingId;
      }

      id = R.id.start_foreground_iv;
      ImageView startForegroundIv = ViewBindings.findChildViewById(rootView, id);
      if (startForegroundIv == null) {
        break missingId;
      }

      id = R.id.start_foreground_rl;
      RelativeLayout startForegroundRl = ViewBindings.findChildViewById(rootView, id);
      if (startForegroundRl == null) {
        break missingId;
      }

      id = R.id.voice_feedback_iv;
      ImageView voiceFeedbackIv = ViewBindings.findChildViewById(rootView, id);
      if (voiceFeedbackIv == null) {
        break missingId;
      }

      id = R.id.voice_feedback_rl;
      RelativeLayout voiceFeedbackRl = ViewBindings.findChildViewById(rootView, id);
      if (voiceFeedbackRl == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a PercentLinearLayout, even after
      // all eighteen lookups succeed.
      return new DialogRidingChooseParamsBinding((PercentLinearLayout) rootView,
          actParamSettingExerciseWv, bestPracticeRl, bestPracticeTv, cancel, paramLeftBtn,
          paramMiddleBtn, paramRightBtn, paramsCenterLine, paramsIndicatorLine, paramsRgContainer,
          paramsRightLine, rightArrowIv, screenKeepLightRl, screenOnIv, startForegroundIv,
          startForegroundRl, voiceFeedbackIv, voiceFeedbackRl);
    }
    // Reached only through a break, so id holds the failed lookup. For example, if screen_on_iv is
    // absent but all earlier ids were found, the message ends with id/screen_on_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
