/*
 * Gives typed access to the popupwindow_loopview layout, a LinearLayout root with a LoopView, a
 * RelativeLayout and an ImageView below it. bind first casts the root to fill container, then
 * looks up the other three by id in order and throws on the first one that is missing.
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

public final class PopupwindowLoopviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  /**
   * Holds a LoopView even though its id ends in _rl; the lookup in bind takes its type from the
   * local variable's declaration.
   */
  @NonNull
  public final LoopView loopviewMainRl;

  @NonNull
  public final RelativeLayout loopviewTopRl;

  @NonNull
  public final ImageView meLoopviewConfIv;

  private PopupwindowLoopviewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull LoopView loopviewMainRl, @NonNull RelativeLayout loopviewTopRl,
      @NonNull ImageView meLoopviewConfIv) {
    this.rootView = rootView;
    this.container = container;
    this.loopviewMainRl = loopviewMainRl;
    this.loopviewTopRl = loopviewTopRl;
    this.meLoopviewConfIv = meLoopviewConfIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupwindowLoopviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupwindowLoopviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popupwindow_loopview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupwindowLoopviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Runs before any id is assigned or any lookup is made, so a root of the wrong type fails
      // here with ClassCastException. No break follows it, so a lookup has always set id before
      // the error path reads it.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.loopview_main_rl;
      LoopView loopviewMainRl = ViewBindings.findChildViewById(rootView, id);
      if (loopviewMainRl == null) {
        break missingId;
      }

      id = R.id.loopview_top_rl;
      RelativeLayout loopviewTopRl = ViewBindings.findChildViewById(rootView, id);
      if (loopviewTopRl == null) {
        break missingId;
      }

      id = R.id.me_loopview_conf_iv;
      ImageView meLoopviewConfIv = ViewBindings.findChildViewById(rootView, id);
      if (meLoopviewConfIv == null) {
        break missingId;
      }

      // container and rootView are the same LinearLayout object.
      return new PopupwindowLoopviewBinding((LinearLayout) rootView, container, loopviewMainRl,
          loopviewTopRl, meLoopviewConfIv);
    }
    // Example: if loopview_main_rl is found but loopview_top_rl is not, id holds
    // R.id.loopview_top_rl and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
