/*
 * Gives typed access to the popupwindow_birthday_loopview layout, whose root is a LinearLayout
 * with three LoopView descendants, a RelativeLayout and an ImageView. bind finds those five by id
 * in order and throws with the name of the first one that is missing. The container field is not
 * looked up; it is the root itself. The constructor is private, so instances come only from
 * inflate or bind.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.loopview.LoopView;
import com.elnoto.R;

public final class PopupwindowBirthdayLoopviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoopView birthLoopviewCenter;

  @NonNull
  public final LoopView birthLoopviewLeft;

  @NonNull
  public final LoopView birthLoopviewRight;

  @NonNull
  public final RelativeLayout birthloopviewTopRl;

  /**
   * The same object that getRoot returns, so a change through either affects one view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView meBirthloopviewConfIv;

  private PopupwindowBirthdayLoopviewBinding(@NonNull LinearLayout rootView,
      @NonNull LoopView birthLoopviewCenter, @NonNull LoopView birthLoopviewLeft,
      @NonNull LoopView birthLoopviewRight, @NonNull RelativeLayout birthloopviewTopRl,
      @NonNull LinearLayout container, @NonNull ImageView meBirthloopviewConfIv) {
    this.rootView = rootView;
    this.birthLoopviewCenter = birthLoopviewCenter;
    this.birthLoopviewLeft = birthLoopviewLeft;
    this.birthLoopviewRight = birthLoopviewRight;
    this.birthloopviewTopRl = birthloopviewTopRl;
    this.container = container;
    this.meBirthloopviewConfIv = meBirthloopviewConfIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupwindowBirthdayLoopviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupwindowBirthdayLoopviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attaching is done below, so the root reaches bind.
    View root = inflater.inflate(R.layout.popupwindow_birthday_loopview, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupwindowBirthdayLoopviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.birth_loopview_center;
      // Returns null when no descendant has this id; the check then leaves the block with id still
      // set to it.
      LoopView birthLoopviewCenter = ViewBindings.findChildViewById(rootView, id);
      if (birthLoopviewCenter == null) {
        break missingId;
      }

      id = R.id.birth_loopview_left;
      LoopView birthLoopviewLeft = ViewBindings.findChildViewById(rootView, id);
      if (birthLoopviewLeft == null) {
        break missingId;
      }

      id = R.id.birth_loopview_right;
      LoopView birthLoopviewRight = ViewBindings.findChildViewById(rootView, id);
      if (birthLoopviewRight == null) {
        break missingId;
      }

      id = R.id.birthloopview_top_rl;
      RelativeLayout birthloopviewTopRl = ViewBindings.findChildViewById(rootView, id);
      if (birthloopviewTopRl == null) {
        break missingId;
      }

      // No lookup is done here; the root itself fills container, so this step never sends control
      // to the error path and does not change id. It throws ClassCastException if the root is not
      // a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.me_birthloopview_conf_iv;
      // Example: with the three LoopView fields and the RelativeLayout found but this ImageView
      // absent, the message names me_birthloopview_conf_iv.
      ImageView meBirthloopviewConfIv = ViewBindings.findChildViewById(rootView, id);
      if (meBirthloopviewConfIv == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as container, so both fields refer to
      // one LinearLayout.
      return new PopupwindowBirthdayLoopviewBinding((LinearLayout) rootView, birthLoopviewCenter,
          birthLoopviewLeft, birthLoopviewRight, birthloopviewTopRl, container,
          meBirthloopviewConfIv);
    }
    // getResourceName converts the int id into package:type/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
