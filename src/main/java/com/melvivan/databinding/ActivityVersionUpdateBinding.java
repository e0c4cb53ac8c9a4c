/*
 * Binds R.layout.activity_version_update to thirteen required descendants: three app-version views
 * plus ten top-bar views. The top-bar views are found directly in this layout and kept as separate
 * fields rather than in a nested binding. inflate loads the layout and calls bind, which checks
 * the ids one by one in field order. bind either passes all thirteen with the
 * PercentRelativeLayout root to the private constructor or throws a NullPointerException naming
 * the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public final class ActivityVersionUpdateBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final TextView appVersionDesTv;

  @NonNull
  public final TextView appVersionTv;

  @NonNull
  public final TextView checkVersionUpdateTv;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View topBarBottomLine;

  @NonNull
  public final ImageView topBarCenterIv;

  @NonNull
  public final ImageView topBarLeftIv;

  @NonNull
  public final ImageView topBarRightIv;

  @NonNull
  public final ImageView topBarRightSecondIv;

  @NonNull
  public final RelativeLayout topBarRightSecondRl;

  @NonNull
  public final TextView topBarRightTv;

  @NonNull
  public final RelativeLayout topBarRl;

  @NonNull
  public final TextView topBarSubtitleTv;

  @NonNull
  public final TextView topBarTitleTv;

  /**
   * Arguments must come in the order bind passes them. Several share a type, so swapping two
   * TextView or ImageView arguments still compiles but binds each field to the wrong view.
   */
  private ActivityVersionUpdateBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull TextView appVersionDesTv, @NonNull TextView appVersionTv,
      @NonNull TextView checkVersionUpdateTv, @NonNull View topBarBottomLine,
      @NonNull ImageView topBarCenterIv, @NonNull ImageView topBarLeftIv,
      @NonNull ImageView topBarRightIv, @NonNull ImageView topBarRightSecondIv,
      @NonNull RelativeLayout topBarRightSecondRl, @NonNull TextView topBarRightTv,
      @NonNull RelativeLayout topBarRl, @NonNull TextView topBarSubtitleTv,
      @NonNull TextView topBarTitleTv) {
    this.rootView = rootView;
    this.appVersionDesTv = appVersionDesTv;
    this.appVersionTv = appVersionTv;
    this.checkVersionUpdateTv = checkVersionUpdateTv;
    this.topBarBottomLine = topBarBottomLine;
    this.topBarCenterIv = topBarCenterIv;
    this.topBarLeftIv = topBarLeftIv;
    this.topBarRightIv = topBarRightIv;
    this.topBarRightSecondIv = topBarRightSecondIv;
    this.topBarRightSecondRl = topBarRightSecondRl;
    this.topBarRightTv = topBarRightTv;
    this.topBarRl = topBarRl;
    this.topBarSubtitleTv = topBarSubtitleTv;
    this.topBarTitleTv = topBarTitleTv;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVersionUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVersionUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to inflate, so the returned view is this layout's root; the
    // parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_version_update, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVersionUpdateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error can name the missing view.
    int id;
    // Each lookup searches the whole subtree below the root, so views nested at any depth are
    // found, not just direct children. Example: if top_bar_left_iv and top_bar_title_tv are both
    // absent, the first five lookups succeed and the error names top_bar_left_iv.
    missingId: {
      id = R.id.app_version_des_tv;
      TextView appVersionDesTv = ViewBindings.findChildViewById(rootView, id);
      if (appVersionDesTv == null) {
        break missingId;
      }

      id = R.id.app_version_tv;
      TextView appVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (appVersionTv == null) {
        break missingId;
      }

      id = R.id.check_version_update_tv;
      TextView checkVersionUpdateTv = ViewBindings.findChildViewById(rootView, id);
      if (checkVersionUpdateTv == null) {
        break missingId;
      }

      id = R.id.top_bar_bottom_line;
      View topBarBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (topBarBottomLine == null) {
        break missingId;
      }

      id = R.id.top_bar_center_iv;
      ImageView topBarCenterIv = ViewBindings.findChildViewById(rootView, id);
      if (topBarCenterIv == null) {
        break missingId;
      }

      id = R.id.top_bar_left_iv;
      ImageView topBarLeftIv = ViewBindings.findChildViewById(rootView, id);
      if (topBarLeftIv == null) {
        break missingId;
      }

      id = R.id.top_bar_right_iv;
      ImageView topBarRightIv = ViewBindings.findChildViewById(rootView, id);
      if (topBarRightIv == null) {
        break missingId;
      }

      id = R.id.top_bar_right_second_iv;
      ImageView topBarRightSecondIv = ViewBindings.findChildViewById(rootView, id);
      if (topBarRightSecondIv == null) {
        break missingId;
      }

      id = R.id.top_bar_right_second_rl;
      RelativeLayout topBarRightSecondRl = ViewBindings.findChildViewById(rootView, id);
      if (topBarRightSecondRl == null) {
        break missingId;
      }

      id = R.id.top_bar_right_tv;
      TextView topBarRightTv = ViewBindings.findChildViewById(rootView, id);
      if (topBarRightTv == null) {
        break missingId;
      }

      id = R.id.top_bar_rl;
      RelativeLayout topBarRl = ViewBindings.findChildViewById(rootView, id);
      if (topBarRl == null) {
        break missingId;
      }

      id = R.id.top_bar_subtitle_tv;
      TextView topBarSubtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (topBarSubtitleTv == null) {
        break missingId;
      }

      id = R.id.top_bar_title_tv;
      TextView topBarTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (topBarTitleTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a PercentRelativeLayout.
      return new ActivityVersionUpdateBinding((PercentRelativeLayout) rootView, appVersionDesTv,
          appVersionTv, checkVersionUpdateTv, topBarBottomLine, topBarCenterIv, topBarLeftIv,
          topBarRightIv, topBarRightSecondIv, topBarRightSecondRl, topBarRightTv, topBarRl,
          topBarSubtitleTv, topBarTitleTv);
    }
    // Reached only through a break. id then holds the first missing view's id, which
    // getResourceName turns into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
