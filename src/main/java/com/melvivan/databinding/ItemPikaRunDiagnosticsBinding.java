/*
 * Binds a ConstraintLayout row from item_pika_run_diagnostics to two TextViews, found under
 * tv_end_text and tv_left_text. bind searches in that order and returns a binding only when both
 * exist; the first missing id goes into a NullPointerException message. The inflate overloads
 * create the row, attach it only on request and then delegate to bind.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemPikaRunDiagnosticsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView endText;

  @NonNull
  public final TextView leftText;

  private ItemPikaRunDiagnosticsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView endText, @NonNull TextView leftText) {
    this.rootView = rootView;
    this.endText = endText;
    this.leftText = leftText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPikaRunDiagnosticsBinding inflate(@NonNull LayoutInflater inflater) {
    // The result has no parent; getRoot must be added to a container before it can show.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPikaRunDiagnosticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_pika_run_diagnostics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPikaRunDiagnosticsBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    // If tv_end_text is absent, tv_left_text is not searched and the message names tv_end_text.
    missingId: {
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

      // The cast requires the root to be a ConstraintLayout.
      return new ItemPikaRunDiagnosticsBinding((ConstraintLayout) rootView, endText, leftText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
