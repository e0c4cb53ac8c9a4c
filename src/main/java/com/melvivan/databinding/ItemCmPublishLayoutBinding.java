/*
 * Binds the item_cm_publish_layout tree, rooted in a LinearLayout, to a frame layout, two image
 * views and a Space. The inflate overloads produce the tree and pass it to bind, which must find
 * all four children before it builds the binding. The first child found missing ends the lookups
 * with an exception. The IDs item_des_iv and item_iv also appear in the detail item binding, but
 * each bind searches only under the root it is given, so the two never clash.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemCmPublishLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout addLayout;

  @NonNull
  public final ImageView desImage;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Space spacer;

  private ItemCmPublishLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout addLayout, @NonNull ImageView desImage, @NonNull ImageView image,
      @NonNull Space spacer) {
    this.rootView = rootView;
    this.addLayout = addLayout;
    this.desImage = desImage;
    this.image = image;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCmPublishLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCmPublishLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other inflate paths, attachment is left to addView so that the returned root is
    // the item view itself.
    View root = inflater.inflate(R.layout.item_cm_publish_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCmPublishLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its ID.
    int id;
    missingId: {
      id = R.id.item_add_fl;
      FrameLayout addLayout = ViewBindings.findChildViewById(rootView, id);
      if (addLayout == null) {
        break missingId;
      }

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

      id = R.id.item_space;
      // spacer is held even though a Space draws nothing. bind still treats its absence as an
      // error, so removing it from the layout makes binding throw.
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      return new ItemCmPublishLayoutBinding((LinearLayout) rootView, addLayout, desImage, image,
          spacer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
