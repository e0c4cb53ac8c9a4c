/*
 * Binds a ConstraintLayout row from item_lts_ota_layout to typed references for its two sides,
 * each holding an icon, a progress bar and a text. Callers either inflate the layout, which then
 * calls bind, or pass an already-inflated root straight to bind. bind looks up all six children by
 * id and builds the instance only when every one is found; otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemLtsOtaLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ProgressBar leftProgress;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final ProgressBar rightProgress;

  @NonNull
  public final TextView rightText;

  private ItemLtsOtaLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView leftIcon,
      @NonNull ProgressBar leftProgress, @NonNull TextView leftText, @NonNull ImageView rightIcon,
      @NonNull ProgressBar rightProgress, @NonNull TextView rightText) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.leftProgress = leftProgress;
    this.leftText = leftText;
    this.rightIcon = rightIcon;
    this.rightProgress = rightProgress;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLtsOtaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLtsOtaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater derive layout params from parent
    // while the attach decision stays here; when attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.item_lts_ota_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLtsOtaLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    // Lookups run left icon, left progress, left text, then the right three, so if both
    // lts_ota_l_pb and lts_ota_r_tv are absent the message names only lts_ota_l_pb.
    missingId: {
      id = R.id.lts_ota_l_iv;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.lts_ota_l_pb;
      ProgressBar leftProgress = ViewBindings.findChildViewById(rootView, id);
      if (leftProgress == null) {
        break missingId;
      }

      id = R.id.lts_ota_l_tv;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.lts_ota_r_iv;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.lts_ota_r_pb;
      ProgressBar rightProgress = ViewBindings.findChildViewById(rootView, id);
      if (rightProgress == null) {
        break missingId;
      }

      id = R.id.lts_ota_r_tv;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast requires the root to be a
      // ConstraintLayout, otherwise a ClassCastException is thrown.
      return new ItemLtsOtaLayoutBinding((ConstraintLayout) rootView, leftIcon, leftProgress,
          leftText, rightIcon, rightProgress, rightText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
