/*
 * Binds a layout with a LinearLayout root holding one ImageView. inflate creates the tree and
 * passes it to bind, which requires the image to be present and otherwise throws naming its id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityFunGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 图片
   */
  @NonNull
  public final ImageView actFuncGuideBgIv;

  /**
   * Private; bind supplies both arguments only after confirming the image exists.
   */
  private ActivityFunGuideBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actFuncGuideBgIv) {
    this.rootView = rootView;
    this.actFuncGuideBgIv = actFuncGuideBgIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the root gets no layout params from a
   * parent.
   */
  @NonNull
  public static ActivityFunGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFunGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_fun_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFunGuideBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // One lookup: success returns the binding, and failure falls through with id holding
    // act_func_guide_bg_iv.
    missingId: {
      id = R.id.act_func_guide_bg_iv;
      ImageView actFuncGuideBgIv = ViewBindings.findChildViewById(rootView, id);
      if (actFuncGuideBgIv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityFunGuideBinding((LinearLayout) rootView, actFuncGuideBgIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
