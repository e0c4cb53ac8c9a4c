/*
 * Wraps the dialog_machine_verify_layout tree, rooted in a RelativeLayout, as eight typed views:
 * close, verify and update icons, a title, a confirm text, an edit field, a loading progress bar
 * and a split view. inflate creates the hierarchy and passes its root to bind. bind fetches each
 * view by id in sequence and aborts with a named-id exception on the first absence. Every field of
 * a returned instance is therefore set and non-null, and the class holds no other state.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogMachineVerifyLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final EditText verifyEditText;

  @NonNull
  public final ImageView verifyIcon;

  @NonNull
  public final ProgressBar loadingProgress;

  /**
   * Declared as plain View, so whatever widget carries this id passes the lookup without a type
   * check.
   */
  @NonNull
  public final View splitView;

  @NonNull
  public final TextView titleText;

  /**
   * Typed ImageView, so the view found for its id in bind must be an ImageView or the assignment
   * throws ClassCastException.
   */
  @NonNull
  public final ImageView updateIcon;

  /**
   * Argument order follows bind's lookup order, so the three ImageView parameters sit apart;
   * mixing them up would compile silently.
   */
  private DialogMachineVerifyLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeIcon, @NonNull TextView confirmText,
      @NonNull EditText verifyEditText, @NonNull ImageView verifyIcon,
      @NonNull ProgressBar loadingProgress, @NonNull View splitView, @NonNull TextView titleText,
      @NonNull ImageView updateIcon) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.confirmText = confirmText;
    this.verifyEditText = verifyEditText;
    this.verifyIcon = verifyIcon;
    this.loadingProgress = loadingProgress;
    this.splitView = splitView;
    this.titleText = titleText;
    this.updateIcon = updateIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMachineVerifyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMachineVerifyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_machine_verify_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * May be called directly on a view inflated elsewhere, as long as its root is a RelativeLayout
   * holding all eight ids.
   */
  @NonNull
  public static DialogMachineVerifyLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so the error names the first one missing.
    int id;
    // Lookups proceed from close_iv first to machine_verify_update_tv last; the labeled break
    // skips the return and lands on the throw.
    missingId: {
      id = R.id.close_iv;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.machine_verify_confirm_tv;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.machine_verify_edt;
      EditText verifyEditText = ViewBindings.findChildViewById(rootView, id);
      if (verifyEditText == null) {
        break missingId;
      }

      id = R.id.machine_verify_iv;
      ImageView verifyIcon = ViewBindings.findChildViewById(rootView, id);
      if (verifyIcon == null) {
        break missingId;
      }

      id = R.id.machine_verify_loading_pb;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.machine_verify_split_view;
      View splitView = ViewBindings.findChildViewById(rootView, id);
      if (splitView == null) {
        break missingId;
      }

      id = R.id.machine_verify_title_tv;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.machine_verify_update_tv;
      ImageView updateIcon = ViewBindings.findChildViewById(rootView, id);
      if (updateIcon == null) {
        break missingId;
      }

      // Every local here is non-null at this point, matching the @NonNull fields.
      return new DialogMachineVerifyLayoutBinding((RelativeLayout) rootView, closeIcon,
          confirmText, verifyEditText, verifyIcon, loadingProgress, splitView, titleText,
          updateIcon);
    }
    // For instance, a missing machine_verify_loading_pb leaves id at that value, and the later
    // views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
