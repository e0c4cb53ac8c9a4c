/*
 * Gives typed access to the dialog_loop layout: three LoopView pickers, a top RelativeLayout,
 * confirm and close icons, and a unit container with two unit texts. inflate builds the tree,
 * optionally attaches it, and hands the root to bind. bind resolves all nine children in a fixed
 * sequence, breaking out at the first null and reporting that id by name. Only when every view is
 * found does it construct the binding around the LinearLayout root.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.loopview.LoopView;
import com.elnoto.R;

public final class DialogLoopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * LoopView is a project widget; this binding only stores it and sets nothing on it.
   */
  @NonNull
  public final LoopView mainLoopView;

  @NonNull
  public final LoopView threeLoopView;

  /**
   * Bound as a RelativeLayout, so the view with this id in the layout must be one or the
   * assignment in bind fails.
   */
  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final LoopView twoLoopView;

  @NonNull
  public final ImageView confirmIcon;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final LinearLayout unitContainer;

  @NonNull
  public final TextView unitOneText;

  @NonNull
  public final TextView unitTwoText;

  /**
   * Parameter order matches the argument order in bind; swapping two LoopView arguments would
   * still compile but bind the wrong pickers.
   */
  private DialogLoopBinding(@NonNull LinearLayout rootView, @NonNull LoopView mainLoopView,
      @NonNull LoopView threeLoopView, @NonNull RelativeLayout topLayout,
      @NonNull LoopView twoLoopView, @NonNull ImageView confirmIcon, @NonNull ImageView closeIcon,
      @NonNull LinearLayout unitContainer, @NonNull TextView unitOneText,
      @NonNull TextView unitTwoText) {
    this.rootView = rootView;
    this.mainLoopView = mainLoopView;
    this.threeLoopView = threeLoopView;
    this.topLayout = topLayout;
    this.twoLoopView = twoLoopView;
    this.confirmIcon = confirmIcon;
    this.closeIcon = closeIcon;
    this.unitContainer = unitContainer;
    this.unitOneText = unitOneText;
    this.unitTwoText = unitTwoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false.
   */
  @NonNull
  public static DialogLoopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_loop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoopBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so the error names the first one missing.
    int id;
    // Nine lookups run here in the order mainLoopView through unitTwoText; the first null jumps
    // past the return to the throw.
    missingId: {
      id = R.id.loopview_main_rl;
      LoopView mainLoopView = ViewBindings.findChildViewById(rootView, id);
      if (mainLoopView == null) {
        break missingId;
      }

      id = R.id.loopview_three_rl;
      LoopView threeLoopView = ViewBindings.findChildViewById(rootView, id);
      if (threeLoopView == null) {
        break missingId;
      }

      id = R.id.loopview_top_rl;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.loopview_two_rl;
      LoopView twoLoopView = ViewBindings.findChildViewById(rootView, id);
      if (twoLoopView == null) {
        break missingId;
      }

      id = R.id.me_loopview_conf_iv;
      ImageView confirmIcon = ViewBindings.findChildViewById(rootView, id);
      if (confirmIcon == null) {
        break missingId;
      }

      id = R.id.me_loopview_x_iv;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.unit_container_ll;
      LinearLayout unitContainer = ViewBindings.findChildViewById(rootView, id);
      if (unitContainer == null) {
        break missingId;
      }

      id = R.id.unit_one_tv;
      TextView unitOneText = ViewBindings.findChildViewById(rootView, id);
      if (unitOneText == null) {
        break missingId;
      }

      id = R.id.unit_two_tv;
      TextView unitTwoText = ViewBindings.findChildViewById(rootView, id);
      if (unitTwoText == null) {
        break missingId;
      }

      // Reached only after all nine views are non-null; the cast requires the inflated root to be
      // a LinearLayout.
      return new DialogLoopBinding((LinearLayout) rootView, mainLoopView, threeLoopView, topLayout,
          twoLoopView, confirmIcon, closeIcon, unitContainer, unitOneText, unitTwoText);
    }
    // For example, if unit_two_tv is absent, id still holds R.id.unit_two_tv and the message ends
    // with its resource name in package:id/unit_two_tv form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
