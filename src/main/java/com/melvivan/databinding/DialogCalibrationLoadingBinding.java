/*
 * Binds the dialog_calibration_loading layout, a ConstraintLayout root holding a stop Button, a
 * message TextView and a ProgressBar. The inflate overloads inflate the layout and hand the root
 * to bind, which can also wrap a root inflated elsewhere. bind finds the three children in order
 * and throws a NullPointerException naming the first one missing, so a returned binding always has
 * all three.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogCalibrationLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button stopButton;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final ProgressBar progressBar;

  private DialogCalibrationLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button stopButton, @NonNull TextView messageView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.stopButton = stopButton;
    this.messageView = messageView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCalibrationLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCalibrationLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach the root; with attachToParent true it is added to parent
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_calibration_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCalibrationLoadingBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    missingId: {
      // Example: with btn_stop present and prgres_bar absent, id moves past loading_msg_tv to
      // prgres_bar before the third lookup fails, and the message names prgres_bar.
      id = R.id.btn_stop;
      Button stopButton = ViewBindings.findChildViewById(rootView, R.id.btn_stop);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.loading_msg_tv;
      TextView messageView = ViewBindings.findChildViewById(rootView, R.id.loading_msg_tv);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.prgres_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.prgres_bar);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new DialogCalibrationLoadingBinding((ConstraintLayout) rootView, stopButton,
          messageView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
