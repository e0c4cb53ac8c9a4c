/*
 * Binds the capture layout, whose root is a RelativeLayout, to typed fields. The fields are a
 * camera view, a capture action view, a record-time view, a media frame, a bottom bar, two image
 * views and a hint text. The camera, action, frame and record-time types come from the app's own
 * packages, so the layout must declare exactly those classes under these ids. inflate hands the
 * tree to bind, which resolves eight children in order and throws on the first missing id.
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

import com.melvivan.cameraview.CameraView;
import com.melvivan.widget.CaptureActionView;
import com.melvivan.widget.MediaFrameLayout;
import com.melvivan.widget.RecordTimeView;
import com.elnoto.R;

/**
 * getRoot returns a RelativeLayout rather than a ConstraintLayout, because bind casts the top view
 * to that type.
 */
public final class FragmentCaptureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomBarLl;

  @NonNull
  public final CaptureActionView captureActionIv;

  @NonNull
  public final ImageView captureAspectRatioIv;

  @NonNull
  public final ImageView captureCameraFacingIv;

  @NonNull
  public final CameraView captureCameraView;

  @NonNull
  public final TextView captureHintTv;

  @NonNull
  public final MediaFrameLayout mediaContainerFl;

  @NonNull
  public final RecordTimeView recordTimeView;

  /**
   * bind passes the arguments in this order. Both ImageViews share a type, so swapping them would
   * compile but would wire the aspect-ratio and facing controls to each other's fields.
   */
  private FragmentCaptureBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomBarLl, @NonNull CaptureActionView captureActionIv,
      @NonNull ImageView captureAspectRatioIv, @NonNull ImageView captureCameraFacingIv,
      @NonNull CameraView captureCameraView, @NonNull TextView captureHintTv,
      @NonNull MediaFrameLayout mediaContainerFl, @NonNull RecordTimeView recordTimeView) {
    this.rootView = rootView;
    this.bottomBarLl = bottomBarLl;
    this.captureActionIv = captureActionIv;
    this.captureAspectRatioIv = captureAspectRatioIv;
    this.captureCameraFacingIv = captureCameraFacingIv;
    this.captureCameraView = captureCameraView;
    this.captureHintTv = captureHintTv;
    this.mediaContainerFl = mediaContainerFl;
    this.recordTimeView = recordTimeView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the returned root as this layout's RelativeLayout. parent, if
    // given, only supplies layout params at this step.
    View root = inflater.inflate(R.layout.fragment_capture, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCaptureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // The lookup order is fixed. If capture_camera_view is missing, bottom_bar_ll through
    // capture_camera_facing_iv are found first and the error names capture_camera_view.
    missingId: {
      id = R.id.bottom_bar_ll;
      LinearLayout bottomBarLl = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarLl == null) {
        break missingId;
      }

      id = R.id.capture_action_iv;
      // Assigning to a custom view type casts the result. A layout element of another class under
      // this id throws a ClassCastException rather than breaking to the error path.
      CaptureActionView captureActionIv = ViewBindings.findChildViewById(rootView, id);
      if (captureActionIv == null) {
        break missingId;
      }

      id = R.id.capture_aspect_ratio_iv;
      ImageView captureAspectRatioIv = ViewBindings.findChildViewById(rootView, id);
      if (captureAspectRatioIv == null) {
        break missingId;
      }

      id = R.id.capture_camera_facing_iv;
      ImageView captureCameraFacingIv = ViewBindings.findChildViewById(rootView, id);
      if (captureCameraFacingIv == null) {
        break missingId;
      }

      id = R.id.capture_camera_view;
      CameraView captureCameraView = ViewBindings.findChildViewById(rootView, id);
      if (captureCameraView == null) {
        break missingId;
      }

      id = R.id.capture_hint_tv;
      TextView captureHintTv = ViewBindings.findChildViewById(rootView, id);
      if (captureHintTv == null) {
        break missingId;
      }

      id = R.id.media_container_fl;
      MediaFrameLayout mediaContainerFl = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainerFl == null) {
        break missingId;
      }

      id = R.id.record_time_view;
      RecordTimeView recordTimeView = ViewBindings.findChildViewById(rootView, id);
      if (recordTimeView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws a ClassCastException here.
      return new FragmentCaptureBinding((RelativeLayout) rootView, bottomBarLl, captureActionIv,
          captureAspectRatioIv, captureCameraFacingIv, captureCameraView, captureHintTv,
          mediaContainerFl, recordTimeView);
    }
    // Only the break path reaches this line, with id set to the view that was not found, and its
    // resource name forms the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
