/*
 * Binds an empty-state layout whose root is a RelativeLayout holding an ImageView and a TextView.
 * inflate creates the root without attaching it and adds it to parent only on request. bind then
 * casts the root and looks up the two children, throwing with the missing resource's name if
 * either is absent.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class LayoutPostShieldDataEmptyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Is the same RelativeLayout as rootView, exposed under its own name.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView emptyIv;

  @NonNull
  public final TextView emptyTv;

  private LayoutPostShieldDataEmptyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull ImageView emptyIv, @NonNull TextView emptyTv) {
    this.rootView = rootView;
    this.container = container;
    this.emptyIv = emptyIv;
    this.emptyTv = emptyTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPostShieldDataEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPostShieldDataEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets it supply layout parameters, while the actual
    // adding is left to the next step.
    View root = inflater.inflate(R.layout.layout_post_shield_data_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPostShieldDataEmptyBinding bind(@NonNull View rootView) {
    // Cast before any lookup, so a root of another type fails with ClassCastException before
    // either ID is checked.
    RelativeLayout container = (RelativeLayout) rootView;

    int id;
    // If post_shield_data_empty_iv is missing, the message names it even when the text view is
    // missing too, since the image is checked first.
    missingId: {
      id = R.id.post_shield_data_empty_iv;
      ImageView emptyIv = ViewBindings.findChildViewById(rootView, id);
      if (emptyIv == null) {
        break missingId;
      }

      id = R.id.post_shield_data_empty_tv;
      TextView emptyTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyTv == null) {
        break missingId;
      }

      return new LayoutPostShieldDataEmptyBinding((RelativeLayout) rootView, container, emptyIv,
          emptyTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
