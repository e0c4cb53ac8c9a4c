package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

/**
 * Typed handles for the views of activity_pika2_other_setting. The Pika2 other settings: automatic light, loss alert, automatic power on and off, prompt sound.
 */
public final class ActivityPika2OtherSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutCommTopBarBinding toolbarLayout;

  @NonNull
  public final SwitchCompat autoLightSwitch;

  @NonNull
  public final SwitchCompat triggerLossSwitch;

  @NonNull
  public final SwitchCompat autoStartUpSwitch;

  @NonNull
  public final SwitchCompat autoOffSwitch;

  @NonNull
  public final SwitchCompat promptSoundSwitch;

  private ActivityPika2OtherSettingBinding(@NonNull LinearLayout rootView, @NonNull LayoutCommTopBarBinding toolbarLayout, @NonNull SwitchCompat autoLightSwitch, @NonNull SwitchCompat triggerLossSwitch, @NonNull SwitchCompat autoStartUpSwitch, @NonNull SwitchCompat autoOffSwitch, @NonNull SwitchCompat promptSoundSwitch) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.autoLightSwitch = autoLightSwitch;
    this.triggerLossSwitch = triggerLossSwitch;
    this.autoStartUpSwitch = autoStartUpSwitch;
    this.autoOffSwitch = autoOffSwitch;
    this.promptSoundSwitch = promptSoundSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPika2OtherSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPika2OtherSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pika2_other_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPika2OtherSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar_layout;
      View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayoutView == null) {
        break missingId;
      }
      LayoutCommTopBarBinding toolbarLayout = LayoutCommTopBarBinding.bind(toolbarLayoutView);

      id = R.id.auto_light_switch;
      SwitchCompat autoLightSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoLightSwitch == null) {
        break missingId;
      }

      id = R.id.trigger_loss_switch;
      SwitchCompat triggerLossSwitch = ViewBindings.findChildViewById(rootView, id);
      if (triggerLossSwitch == null) {
        break missingId;
      }

      id = R.id.auto_start_up_switch;
      SwitchCompat autoStartUpSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoStartUpSwitch == null) {
        break missingId;
      }

      id = R.id.auto_off_switch;
      SwitchCompat autoOffSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoOffSwitch == null) {
        break missingId;
      }

      id = R.id.prompt_sound_switch;
      SwitchCompat promptSoundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (promptSoundSwitch == null) {
        break missingId;
      }

      return new ActivityPika2OtherSettingBinding((LinearLayout) rootView, toolbarLayout, autoLightSwitch, triggerLossSwitch, autoStartUpSwitch, autoOffSwitch, promptSoundSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
