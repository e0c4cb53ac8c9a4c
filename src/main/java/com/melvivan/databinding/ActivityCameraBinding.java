/*
 * Binds the activity_camera layout: three ImageViews and a FrameLayout that serves as a container,
 * under a RelativeLayout root. As in the other bindings, inflate builds the tree without attaching
 * it and then calls bind. bind resolves each child in a fixed order and fails on the first one
 * absent. Only a fully resolved set of views reaches the private constructor.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityCameraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnShutter;

  /**
   * A plain FrameLayout; code that uses this binding places whatever content it needs inside it.
   */
  @NonNull
  public final FrameLayout cameraSurfaceviewFl;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView shiftCameraIv;

  private ActivityCameraBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnShutter,
      @NonNull FrameLayout cameraSurfaceviewFl, @NonNull ImageView close,
      @NonNull ImageView shiftCameraIv) {
    this.rootView = rootView;
    this.btnShutter = btnShutter;
    this.cameraSurfaceviewFl = cameraSurfaceviewFl;
    this.close = close;
    this.shiftCameraIv = shiftCameraIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater; addView below does it, and that requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      // R.id values are shared across the app, so this is the same constant the other camera
      // binding uses; each binding searches only below its own root.
      id = R.id.btn_shutter;
      ImageView btnShutter = ViewBindings.findChildViewById(rootView, id);
      if (btnShutter == null) {
        break missingId;
      }

      id = R.id.camera_surfaceview_fl;
      FrameLayout cameraSurfaceviewFl = ViewBindings.findChildViewById(rootView, id);
      if (cameraSurfaceviewFl == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.shift_camera_iv;
      ImageView shiftCameraIv = ViewBindings.findChildViewById(rootView, id);
      if (shiftCameraIv == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new ActivityCameraBinding((RelativeLayout) rootView, btnShutter, cameraSurfaceviewFl,
          close, shiftCameraIv);
    }
    // If btn_shutter is found but camera_surfaceview_fl is not, id is R.id.camera_surfaceview_fl,
    // and the message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
