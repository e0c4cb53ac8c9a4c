/*
 * Binds a ConstraintLayout row from item_pika_common_selector to three ImageViews and two
 * TextViews. bind resolves iv_checked, iv_end_arrow, iv_red_dot, tv_end_text and tv_left_text in
 * that order and builds the binding only if none is missing; the first missing one is named in a
 * NullPointerException. Both inflate overloads create the row and then call bind on it.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemPikaCommonSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView checkedIcon;

  @NonNull
  public final ImageView endArrowIcon;

  @NonNull
  public final ImageView redDotIcon;

  @NonNull
  public final TextView endText;

  @NonNull
  public final TextView leftText;

  private ItemPikaCommonSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView checkedIcon, @NonNull ImageView endArrowIcon,
      @NonNull ImageView redDotIcon, @NonNull TextView endText, @NonNull TextView leftText) {
    this.rootView = rootView;
    this.checkedIcon = checkedIcon;
    this.endArrowIcon = endArrowIcon;
    this.redDotIcon = redDotIcon;
    this.endText = endText;
    this.leftText = leftText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPikaCommonSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent or container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPikaCommonSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, a null parent makes addView throw; otherwise the inflated root is
    // returned unattached.
    View root = inflater.inflate(R.layout.item_pika_common_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPikaCommonSelectorBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    // Because lookups stop at the first null, a row lacking both iv_red_dot and tv_left_text is
    // reported as missing iv_red_dot.
    missingId: {
      id = R.id.iv_checked;
      ImageView checkedIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkedIcon == null) {
        break missingId;
      }

      id = R.id.iv_end_arrow;
      ImageView endArrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (endArrowIcon == null) {
        break missingId;
      }

      id = R.id.iv_red_dot;
      ImageView redDotIcon = ViewBindings.findChildViewById(rootView, id);
      if (redDotIcon == null) {
        break missingId;
      }

      // tv_end_text and tv_left_text are the same ids that ItemPikaRunDiagnosticsBinding binds its
      // two TextViews from.
      id = R.id.tv_end_text;
      TextView endText = ViewBindings.findChildViewById(rootView, id);
      if (endText == null) {
        break missingId;
      }

      id = R.id.tv_left_text;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      return new ItemPikaCommonSelectorBinding((ConstraintLayout) rootView, checkedIcon,
          endArrowIcon, redDotIcon, endText, leftText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
