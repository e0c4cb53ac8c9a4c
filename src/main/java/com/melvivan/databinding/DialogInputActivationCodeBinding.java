/*
 * Exposes the dialog_input_activation_code layout, rooted in a FrameLayout, as typed fields:
 * confirm and negative texts, a title, an activation code field and a progress bar. Callers obtain
 * it through inflate, which builds the tree and passes its root to bind, or through bind directly
 * on an already inflated view. bind checks the five children in turn and throws at the first one
 * it cannot find, so no field of a returned binding is null.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogInputActivationCodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final EditText activationEditText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView negativeText;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Stores views already checked by bind; it performs no lookups of its own.
   */
  private DialogInputActivationCodeBinding(@NonNull FrameLayout rootView,
      @NonNull TextView confirmText, @NonNull EditText activationEditText,
      @NonNull TextView titleText, @NonNull TextView negativeText,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.confirmText = confirmText;
    this.activationEditText = activationEditText;
    this.titleText = titleText;
    this.negativeText = negativeText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate with a null parent and no attaching.
   */
  @NonNull
  public static DialogInputActivationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputActivationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_input_activation_code, parent, false);
    // addView runs after inflation, so the parent receives the layout root, which bind then scans.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputActivationCodeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so the error names the first one missing.
    int id;
    // Each found view is held in a local that exists only inside this block, so the constructor
    // call must stay inside it.
    missingId: {
      id = R.id.confirm_tv;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.edit_activation_edt;
      EditText activationEditText = ViewBindings.findChildViewById(rootView, id);
      if (activationEditText == null) {
        break missingId;
      }

      id = R.id.edit_title_tv;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.negative_tv;
      TextView negativeText = ViewBindings.findChildViewById(rootView, id);
      if (negativeText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new DialogInputActivationCodeBinding((FrameLayout) rootView, confirmText,
          activationEditText, titleText, negativeText, progressBar);
    }
    // Only reached via break, with id still set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
