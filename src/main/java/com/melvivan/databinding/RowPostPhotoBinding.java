/*
 * Holds typed references to a photo row whose root is a MediaFrameLayout holding a placeholder
 * ImageView and a Fresco SimpleDraweeView. inflate builds the layout detached, optionally adds it
 * to a parent, then calls bind. bind casts the root and looks up the two children by id, throwing
 * on the first one missing.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvivan.widget.MediaFrameLayout;
import com.elnoto.R;

public final class RowPostPhotoBinding implements ViewBinding {
  @NonNull
  private final MediaFrameLayout rootView;

  @NonNull
  public final MediaFrameLayout layout;

  @NonNull
  public final ImageView rowPostPlaceholderIv;

  @NonNull
  public final SimpleDraweeView rowPostSdv;

  private RowPostPhotoBinding(@NonNull MediaFrameLayout rootView,
      @NonNull MediaFrameLayout layout, @NonNull ImageView rowPostPlaceholderIv,
      @NonNull SimpleDraweeView rowPostSdv) {
    this.rootView = rootView;
    this.layout = layout;
    this.rowPostPlaceholderIv = rowPostPlaceholderIv;
    this.rowPostSdv = rowPostSdv;
  }

  @Override
  @NonNull
  public MediaFrameLayout getRoot() {
    return rootView;
  }

  /**
   * The cast to MediaFrameLayout runs before any lookup, so a root of another type fails with
   * ClassCastException even if both children exist.
   */
  @NonNull
  public static RowPostPhotoBinding bind(@NonNull View rootView) {
    // The root view is also exposed as the layout field.
    MediaFrameLayout layout = (MediaFrameLayout) rootView;
    int id;
    // A null lookup breaks out with id naming that view; if both are found, the return skips the
    // throw.
    missingId: {
      id = R.id.row_post_placeholder_iv;
      ImageView rowPostPlaceholderIv = ViewBindings.findChildViewById(rootView, id);
      if (rowPostPlaceholderIv == null) {
        break missingId;
      }

      id = R.id.row_post_sdv;
      SimpleDraweeView rowPostSdv = ViewBindings.findChildViewById(rootView, id);
      if (rowPostSdv == null) {
        break missingId;
      }

      return new RowPostPhotoBinding((MediaFrameLayout) rootView, layout, rowPostPlaceholderIv,
          rowPostSdv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RowPostPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPostPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view; attaching is left to the next step.
    View root = inflater.inflate(R.layout.row_post_photo, parent, false);
    // attachToParent true needs a non-null parent; the one-argument inflate passes null with
    // false, so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
