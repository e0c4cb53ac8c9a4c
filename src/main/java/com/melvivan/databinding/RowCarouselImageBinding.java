/*
 * Binds the row_carousel_image layout, whose root is a MediaFrameLayout holding a SimpleDraweeView
 * and a placeholder ImageView. inflate builds a detached tree and optionally attaches it. bind
 * then casts the root and finds the two children by id, throwing when either is missing.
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

public final class RowCarouselImageBinding implements ViewBinding {
  @NonNull
  private final MediaFrameLayout rootView;

  @NonNull
  public final SimpleDraweeView carouselSdv;

  @NonNull
  public final ImageView rowCarouselPlaceholderIv;

  /**
   * Refers to the same object as rootView; bind fills both from casts of one view.
   */
  @NonNull
  public final MediaFrameLayout mediaFrame;

  private RowCarouselImageBinding(@NonNull MediaFrameLayout rootView,
      @NonNull SimpleDraweeView carouselSdv, @NonNull ImageView rowCarouselPlaceholderIv,
      @NonNull MediaFrameLayout mediaFrame) {
    this.rootView = rootView;
    this.carouselSdv = carouselSdv;
    this.rowCarouselPlaceholderIv = rowCarouselPlaceholderIv;
    this.mediaFrame = mediaFrame;
  }

  @Override
  @NonNull
  public MediaFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCarouselImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCarouselImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_carousel_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCarouselImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // even when both children exist.
      MediaFrameLayout mediaFrame = (MediaFrameLayout) rootView;

      id = R.id.carousel_sdv;
      SimpleDraweeView carouselSdv = ViewBindings.findChildViewById(rootView, id);
      if (carouselSdv == null) {
        break missingId;
      }

      // If carousel_sdv is found but row_carousel_placeholder_iv is not, id still holds the
      // placeholder's id at the break, so the error message names the placeholder.
      id = R.id.row_carousel_placeholder_iv;
      ImageView rowCarouselPlaceholderIv = ViewBindings.findChildViewById(rootView, id);
      if (rowCarouselPlaceholderIv == null) {
        break missingId;
      }

      return new RowCarouselImageBinding((MediaFrameLayout) rootView, carouselSdv,
          rowCarouselPlaceholderIv, mediaFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
