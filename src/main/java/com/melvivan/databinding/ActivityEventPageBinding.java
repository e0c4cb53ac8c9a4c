/*
 * Binds a layout under a ConstraintLayout root: an EditText, background and close images, a
 * description text, two Guidelines and two further ImageViews. inflate produces the view tree and
 * passes it to bind, which resolves all eight children in declaration order. The binding is built
 * only when every one is found; otherwise an exception names the first missing id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityEventPageBinding implements ViewBinding {
  /**
   * Cast from the view given to bind; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * 输入框
   */
  @NonNull
  public final EditText cyclingEventEdt;

  /**
   * 背景图片
   */
  @NonNull
  public final ImageView eventBgIv;

  /**
   * 关闭
   */
  @NonNull
  public final ImageView eventCloseIv;

  /**
   * 描述
   */
  @NonNull
  public final TextView eventDesTv;

  /**
   * 水平参考线
   */
  @NonNull
  public final Guideline hGl;

  /**
   * 水平参考线
   */
  @NonNull
  public final Guideline hGlC;

  /**
   * 提交
   */
  @NonNull
  public final ImageView submitTv;

  /**
   * Typed ImageView, so the view carrying title_tv must be an ImageView or a subclass for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final ImageView titleTv;

  /**
   * Takes every child already resolved; bind is the only caller and never passes null.
   */
  private ActivityEventPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText cyclingEventEdt, @NonNull ImageView eventBgIv,
      @NonNull ImageView eventCloseIv, @NonNull TextView eventDesTv, @NonNull Guideline hGl,
      @NonNull Guideline hGlC, @NonNull ImageView submitTv, @NonNull ImageView titleTv) {
    this.rootView = rootView;
    this.cyclingEventEdt = cyclingEventEdt;
    this.eventBgIv = eventBgIv;
    this.eventCloseIv = eventCloseIv;
    this.eventDesTv = eventDesTv;
    this.hGl = hGl;
    this.hGlC = hGlC;
    this.submitTv = submitTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, possibly null, only informs the root's layout params here. Attaching happens
    // separately, so the returned view is the inflated root.
    View root = inflater.inflate(R.layout.activity_event_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventPageBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.cycling_event_edt;
      EditText cyclingEventEdt = ViewBindings.findChildViewById(rootView, id);
      if (cyclingEventEdt == null) {
        break missingId;
      }

      id = R.id.event_bg_iv;
      ImageView eventBgIv = ViewBindings.findChildViewById(rootView, id);
      if (eventBgIv == null) {
        break missingId;
      }

      id = R.id.event_close_iv;
      ImageView eventCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (eventCloseIv == null) {
        break missingId;
      }

      id = R.id.event_des_tv;
      TextView eventDesTv = ViewBindings.findChildViewById(rootView, id);
      if (eventDesTv == null) {
        break missingId;
      }

      // Guidelines sit in the view hierarchy like other children, so a missing h_gl or h_gl_c
      // aborts binding just as a missing visible view does.
      id = R.id.h_gl;
      Guideline hGl = ViewBindings.findChildViewById(rootView, id);
      if (hGl == null) {
        break missingId;
      }

      id = R.id.h_gl_c;
      Guideline hGlC = ViewBindings.findChildViewById(rootView, id);
      if (hGlC == null) {
        break missingId;
      }

      id = R.id.submit_tv;
      ImageView submitTv = ViewBindings.findChildViewById(rootView, id);
      if (submitTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      ImageView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned non-null; the cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new ActivityEventPageBinding((ConstraintLayout) rootView, cyclingEventEdt, eventBgIv,
          eventCloseIv, eventDesTv, hGl, hGlC, submitTv, titleTv);
    }
    // The label and this local share the name missingId; Java keeps labels and variables in
    // separate namespaces, so they do not clash.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
