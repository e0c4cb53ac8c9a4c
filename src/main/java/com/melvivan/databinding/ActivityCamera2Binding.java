/*
 * Binds the activity_camera2 layout: three ImageViews and an AutoFitTextureView from the app's own
 * widget package, under a RelativeLayout root. inflate creates the tree without attaching it and
 * passes the root to bind. bind resolves the four children in order and throws on the first one
 * missing. The result keeps only these final references.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.AutoFitTextureView;
import com.elnoto.R;

public final class ActivityCamera2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnShutter;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView shiftCameraIv;

  /**
   * The lookup's result is assigned to AutoFitTextureView, so a view of another class under
   * R.id.texture fails with a ClassCastException rather than the missing-view message.
   */
  @NonNull
  public final AutoFitTextureView texture;

  private ActivityCamera2Binding(@NonNull RelativeLayout rootView, @NonNull ImageView btnShutter,
      @NonNull ImageView close, @NonNull ImageView shiftCameraIv,
      @NonNull AutoFitTextureView texture) {
    this.rootView = rootView;
    this.btnShutter = btnShutter;
    this.close = close;
    this.shiftCameraIv = shiftCameraIv;
    this.texture = texture;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCamera2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCamera2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with the parent's layout parameters but detached; addView attaches it
    // only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_camera2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCamera2Binding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // The order of lookups decides which id is reported: with both close and texture absent, only
    // close is named.
    missingId: {
      id = R.id.btn_shutter;
      ImageView btnShutter = ViewBindings.findChildViewById(rootView, id);
      if (btnShutter == null) {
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

      id = R.id.texture;
      AutoFitTextureView texture = ViewBindings.findChildViewById(rootView, id);
      if (texture == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root.
      return new ActivityCamera2Binding((RelativeLayout) rootView, btnShutter, close, shiftCameraIv,
          texture);
    }
    // For a layout missing only texture, id is R.id.texture here, so the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
