/*
 * Binds a layout under a ConstraintLayout root, holding two images, a detail text and a title
 * shown in the custom-font view. inflate builds the tree and passes it to bind. bind checks the
 * four children in declaration order and constructs the binding only when all are present;
 * otherwise it throws with the first absent id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CustomFontTextView;
import com.elnoto.R;

public final class ActivityEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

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
   * 详情
   */
  @NonNull
  public final TextView eventDetailTv;

  /**
   * Declared as CustomFontTextView, so the view with id event_title_tv must be that class.
   * Otherwise the generic result of findChildViewById fails with ClassCastException when it is
   * assigned in bind.
   */
  @NonNull
  public final CustomFontTextView eventTitleTv;

  /**
   * Private so that instances come only from bind, which passes no null argument.
   */
  private ActivityEventBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView eventBgIv,
      @NonNull ImageView eventCloseIv, @NonNull TextView eventDetailTv,
      @NonNull CustomFontTextView eventTitleTv) {
    this.rootView = rootView;
    this.eventBgIv = eventBgIv;
    this.eventCloseIv = eventCloseIv;
    this.eventDetailTv = eventDetailTv;
    this.eventTitleTv = eventTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create layout params for the root, while attachToRoot false
    // keeps the returned view the layout root itself.
    View root = inflater.inflate(R.layout.activity_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // If event_close_iv and event_title_tv are both missing, the message names event_close_iv,
    // because lookup stops at the first null.
    missingId: {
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

      id = R.id.event_detail_tv;
      TextView eventDetailTv = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailTv == null) {
        break missingId;
      }

      id = R.id.event_title_tv;
      CustomFontTextView eventTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (eventTitleTv == null) {
        break missingId;
      }

      return new ActivityEventBinding((ConstraintLayout) rootView, eventBgIv, eventCloseIv,
          eventDetailTv, eventTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
