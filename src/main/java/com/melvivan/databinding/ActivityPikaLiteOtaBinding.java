package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

/**
 * Typed handles for the views of activity_pika_lite_ota. The Pika Lite firmware update: checking, version information, download progress and the result.
 */
public final class ActivityPikaLiteOtaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout checkingLayout;

  @NonNull
  public final View versionTriggerView;

  @NonNull
  public final TextView currentVersionTv;

  @NonNull
  public final TextView versionInfoTv;

  @NonNull
  public final LinearLayout upgradeLayout;

  @NonNull
  public final TextView upgradeTipsTv;

  @NonNull
  public final TextView instructionTitleTv;

  @NonNull
  public final TextView instructionTv;

  @NonNull
  public final Button upgradeBtn;

  @NonNull
  public final LinearLayout downloadingLayout;

  @NonNull
  public final ProgressBar otaProgressView;

  @NonNull
  public final TextView debugTv;

  @NonNull
  public final LinearLayout resultLayout;

  @NonNull
  public final TextView resultTipsView;

  @NonNull
  public final TextView resultVersionTv;

  @NonNull
  public final Button finishBtn;

  private ActivityPikaLiteOtaBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout checkingLayout, @NonNull View versionTriggerView, @NonNull TextView currentVersionTv, @NonNull TextView versionInfoTv, @NonNull LinearLayout upgradeLayout, @NonNull TextView upgradeTipsTv, @NonNull TextView instructionTitleTv, @NonNull TextView instructionTv, @NonNull Button upgradeBtn, @NonNull LinearLayout downloadingLayout, @NonNull ProgressBar otaProgressView, @NonNull TextView debugTv, @NonNull LinearLayout resultLayout, @NonNull TextView resultTipsView, @NonNull TextView resultVersionTv, @NonNull Button finishBtn) {
    this.rootView = rootView;
    this.checkingLayout = checkingLayout;
    this.versionTriggerView = versionTriggerView;
    this.currentVersionTv = currentVersionTv;
    this.versionInfoTv = versionInfoTv;
    this.upgradeLayout = upgradeLayout;
    this.upgradeTipsTv = upgradeTipsTv;
    this.instructionTitleTv = instructionTitleTv;
    this.instructionTv = instructionTv;
    this.upgradeBtn = upgradeBtn;
    this.downloadingLayout = downloadingLayout;
    this.otaProgressView = otaProgressView;
    this.debugTv = debugTv;
    this.resultLayout = resultLayout;
    this.resultTipsView = resultTipsView;
    this.resultVersionTv = resultVersionTv;
    this.finishBtn = finishBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPikaLiteOtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPikaLiteOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pika_lite_ota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPikaLiteOtaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checking_layout;
      LinearLayout checkingLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkingLayout == null) {
        break missingId;
      }

      id = R.id.version_trigger_view;
      View versionTriggerView = ViewBindings.findChildViewById(rootView, id);
      if (versionTriggerView == null) {
        break missingId;
      }

      id = R.id.current_version_tv;
      TextView currentVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (currentVersionTv == null) {
        break missingId;
      }

      id = R.id.version_info_tv;
      TextView versionInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (versionInfoTv == null) {
        break missingId;
      }

      id = R.id.upgrade_layout;
      LinearLayout upgradeLayout = ViewBindings.findChildViewById(rootView, id);
      if (upgradeLayout == null) {
        break missingId;
      }

      id = R.id.upgrade_tips_tv;
      TextView upgradeTipsTv = ViewBindings.findChildViewById(rootView, id);
      if (upgradeTipsTv == null) {
        break missingId;
      }

      id = R.id.instruction_title_tv;
      TextView instructionTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (instructionTitleTv == null) {
        break missingId;
      }

      id = R.id.instruction_tv;
      TextView instructionTv = ViewBindings.findChildViewById(rootView, id);
      if (instructionTv == null) {
        break missingId;
      }

      id = R.id.upgrade_btn;
      Button upgradeBtn = ViewBindings.findChildViewById(rootView, id);
      if (upgradeBtn == null) {
        break missingId;
      }

      id = R.id.downloading_layout;
      LinearLayout downloadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadingLayout == null) {
        break missingId;
      }

      id = R.id.ota_progress_view;
      ProgressBar otaProgressView = ViewBindings.findChildViewById(rootView, id);
      if (otaProgressView == null) {
        break missingId;
      }

      id = R.id.debug_tv;
      TextView debugTv = ViewBindings.findChildViewById(rootView, id);
      if (debugTv == null) {
        break missingId;
      }

      id = R.id.result_layout;
      LinearLayout resultLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.result_tips_view;
      TextView resultTipsView = ViewBindings.findChildViewById(rootView, id);
      if (resultTipsView == null) {
        break missingId;
      }

      id = R.id.result_version_tv;
      TextView resultVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (resultVersionTv == null) {
        break missingId;
      }

      id = R.id.finish_btn;
      Button finishBtn = ViewBindings.findChildViewById(rootView, id);
      if (finishBtn == null) {
        break missingId;
      }

      return new ActivityPikaLiteOtaBinding((LinearLayout) rootView, checkingLayout, versionTriggerView, currentVersionTv, versionInfoTv, upgradeLayout, upgradeTipsTv, instructionTitleTv, instructionTv, upgradeBtn, downloadingLayout, otaProgressView, debugTv, resultLayout, resultTipsView, resultVersionTv, finishBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
