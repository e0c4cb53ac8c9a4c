/*
 * Binds a layout rooted in a RelativeLayout, exposing eleven child views: two EditTexts, three
 * ImageViews, a CheckBox, a LinearLayout, a RelativeLayout and three TextViews. inflate produces
 * the tree and hands it to bind, which resolves each child in declared order and builds the
 * binding only when all eleven exist. The first missing id aborts binding with an exception naming
 * it. Fields are final and set once in the private constructor, so a binding's references never
 * change.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to RelativeLayout; actFeedbackAccountRl is a separate
   * RelativeLayout found beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * 用户反馈账号布局
   */
  @NonNull
  public final RelativeLayout actFeedbackAccountRl;

  /**
   * 添加图片
   */
  @NonNull
  public final ImageView addImageIv;

  /**
   * Looked up by cb_upload_log; it must be a CheckBox or a subclass, or the assignment in bind
   * fails with ClassCastException.
   */
  @NonNull
  public final CheckBox cbUploadLog;

  /**
   * 设备信息
   */
  @NonNull
  public final LinearLayout deviceInfoLl;

  /**
   * 用户反馈账号
   */
  @NonNull
  public final EditText feedbackAccountEdt;

  /**
   * 删除
   */
  @NonNull
  public final ImageView feedbackEditDelIv;

  /**
   * Typed TextView and found by setup_feedack_submit_btn; any view class extending TextView, such
   * as Button, also satisfies the assignment.
   */
  @NonNull
  public final TextView setupFeedackSubmitBtn;

  /**
   * 设备信息
   */
  @NonNull
  public final TextView setupFeedbackDeviceInfoTv;

  /**
   * 反馈编辑框
   */
  @NonNull
  public final EditText setupFeedbackInfoEt;

  /**
   * 展示图片
   */
  @NonNull
  public final ImageView showFeedbackIv;

  @NonNull
  public final TextView tvServiceText;

  /**
   * Parameter order matches the lookup order in bind, which is the only caller and supplies no
   * null.
   */
  private ActivityFeedbackBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout actFeedbackAccountRl, @NonNull ImageView addImageIv,
      @NonNull CheckBox cbUploadLog, @NonNull LinearLayout deviceInfoLl,
      @NonNull EditText feedbackAccountEdt, @NonNull ImageView feedbackEditDelIv,
      @NonNull TextView setupFeedackSubmitBtn, @NonNull TextView setupFeedbackDeviceInfoTv,
      @NonNull EditText setupFeedbackInfoEt, @NonNull ImageView showFeedbackIv,
      @NonNull TextView tvServiceText) {
    this.rootView = rootView;
    this.actFeedbackAccountRl = actFeedbackAccountRl;
    this.addImageIv = addImageIv;
    this.cbUploadLog = cbUploadLog;
    this.deviceInfoLl = deviceInfoLl;
    this.feedbackAccountEdt = feedbackAccountEdt;
    this.feedbackEditDelIv = feedbackEditDelIv;
    this.setupFeedackSubmitBtn = setupFeedackSubmitBtn;
    this.setupFeedbackDeviceInfoTv = setupFeedbackDeviceInfoTv;
    this.setupFeedbackInfoEt = setupFeedbackInfoEt;
    this.showFeedbackIv = showFeedbackIv;
    this.tvServiceText = tvServiceText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent when attachToParent is true, because addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Eleven lookups run in the order the fields are declared; the first null exits the block, and
    // later views are never checked.
    missingId: {
      id = R.id.act_feedback_account_rl;
      RelativeLayout actFeedbackAccountRl = ViewBindings.findChildViewById(rootView, id);
      if (actFeedbackAccountRl == null) {
        break missingId;
      }

      id = R.id.add_image_iv;
      ImageView addImageIv = ViewBindings.findChildViewById(rootView, id);
      if (addImageIv == null) {
        break missingId;
      }

      // A CheckBox is found like any other view, so a missing cb_upload_log aborts binding even
      // when the other ten views exist.
      id = R.id.cb_upload_log;
      CheckBox cbUploadLog = ViewBindings.findChildViewById(rootView, id);
      if (cbUploadLog == null) {
        break missingId;
      }

      id = R.id.device_info_ll;
      LinearLayout deviceInfoLl = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoLl == null) {
        break missingId;
      }

      id = R.id.feedback_account_edt;
      EditText feedbackAccountEdt = ViewBindings.findChildViewById(rootView, id);
      if (feedbackAccountEdt == null) {
        break missingId;
      }

      id = R.id.feedback_edit_del_iv;
      ImageView feedbackEditDelIv = ViewBindings.findChildViewById(rootView, id);
      if (feedbackEditDelIv == null) {
        break missingId;
      }

      id = R.id.setup_feedack_submit_btn;
      TextView setupFeedackSubmitBtn = ViewBindings.findChildViewById(rootView, id);
      if (setupFeedackSubmitBtn == null) {
        break missingId;
      }

      id = R.id.setup_feedback_device_info_tv;
      TextView setupFeedbackDeviceInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (setupFeedbackDeviceInfoTv == null) {
        break missingId;
      }

      id = R.id.setup_feedback_info_et;
      EditText setupFeedbackInfoEt = ViewBindings.findChildViewById(rootView, id);
      if (setupFeedbackInfoEt == null) {
        break missingId;
      }

      id = R.id.show_feedback_iv;
      ImageView showFeedbackIv = ViewBindings.findChildViewById(rootView, id);
      if (showFeedbackIv == null) {
        break missingId;
      }

      id = R.id.tv_service_text;
      TextView tvServiceText = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the root
      // is not a RelativeLayout.
      return new ActivityFeedbackBinding((RelativeLayout) rootView, actFeedbackAccountRl,
          addImageIv, cbUploadLog, deviceInfoLl, feedbackAccountEdt, feedbackEditDelIv,
          setupFeedackSubmitBtn, setupFeedbackDeviceInfoTv, setupFeedbackInfoEt, showFeedbackIv,
          tvServiceText);
    }
    // NullPointerException is unchecked, so callers need not catch it; the message ends with the
    // resource name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
