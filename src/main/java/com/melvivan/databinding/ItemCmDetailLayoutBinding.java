/*
 * Binds the item_cm_detail_layout tree, whose root is a SquareFrameLayout, to three typed fields:
 * two image views and a progress bar. inflate creates the tree and optionally adds it to a parent.
 * bind then looks up each child by ID in a fixed order and constructs the binding only when all
 * three are found.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.SquareFrameLayout;
import com.elnoto.R;

public final class ItemCmDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final SquareFrameLayout rootView;

  @NonNull
  public final ImageView desImage;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar loadingProgress;

  private ItemCmDetailLayoutBinding(@NonNull SquareFrameLayout rootView,
      @NonNull ImageView desImage, @NonNull ImageView image,
      @NonNull ProgressBar loadingProgress) {
    this.rootView = rootView;
    this.desImage = desImage;
    this.image = image;
    this.loadingProgress = loadingProgress;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCmDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCmDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested. That way the inflater returns the
    // item root rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.item_cm_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCmDetailLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its ID.
    int id;
    missingId: {
      // id is set before each lookup so that, when a lookup returns null, the break leaves id
      // naming that child. For example, a missing item_iv skips the item_loading_pb lookup, and
      // the exception reports item_iv.
      id = R.id.item_des_iv;
      ImageView desImage = ViewBindings.findChildViewById(rootView, id);
      if (desImage == null) {
        break missingId;
      }

      id = R.id.item_iv;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.item_loading_pb;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a
      // SquareFrameLayout.
      return new ItemCmDetailLayoutBinding((SquareFrameLayout) rootView, desImage, image,
          loadingProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
