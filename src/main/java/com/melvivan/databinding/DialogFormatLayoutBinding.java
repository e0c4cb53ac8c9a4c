/*
 * Binds the dialog_format_layout view tree, whose root must be a ConstraintLayout, to typed fields
 * for a cancel text, a top guideline, a top icon and text, and a format text. inflate creates the
 * tree and defers to bind. bind looks up the five children one at a time and stops at the first
 * absent one, turning its id into a readable name for the exception. A returned binding therefore
 * holds every field non-null.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogFormatLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelText;

  /**
   * Guideline is an invisible ConstraintLayout helper used as an anchor for constraints; it is
   * bound like any other view and must exist for bind to succeed.
   */
  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final ImageView topIcon;

  @NonNull
  public final TextView topText;

  @NonNull
  public final TextView formatText;

  private DialogFormatLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelText, @NonNull Guideline topGuideline, @NonNull ImageView topIcon,
      @NonNull TextView topText, @NonNull TextView formatText) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.topGuideline = topGuideline;
    this.topIcon = topIcon;
    this.topText = topText;
    this.formatText = formatText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFormatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the caller must pass a parent, since it is used directly for
   * addView.
   */
  @NonNull
  public static DialogFormatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_format_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFormatLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so the error names the first one missing.
    int id;
    // Lookups run in the field order; a null breaks out of the block to the exception below
    // instead of constructing.
    missingId: {
      id = R.id.dialog_format_cancel_tv;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.dialog_format_top_gl;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.dialog_format_top_iv;
      ImageView topIcon = ViewBindings.findChildViewById(rootView, id);
      if (topIcon == null) {
        break missingId;
      }

      id = R.id.dialog_format_top_tv;
      TextView topText = ViewBindings.findChildViewById(rootView, id);
      if (topText == null) {
        break missingId;
      }

      id = R.id.dialog_format_tv;
      TextView formatText = ViewBindings.findChildViewById(rootView, id);
      if (formatText == null) {
        break missingId;
      }

      // The cast ties this binding to a ConstraintLayout root; any other root type fails here with
      // ClassCastException.
      return new DialogFormatLayoutBinding((ConstraintLayout) rootView, cancelText, topGuideline,
          topIcon, topText, formatText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
