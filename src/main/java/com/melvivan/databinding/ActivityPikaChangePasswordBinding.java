package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvivan.widget.EnterPasswordView;

import com.elnoto.R;

/**
 * Typed handles for the views of activity_pika_change_password. The Pika password screen: the six-digit password entry and its submit button.
 */
public final class ActivityPikaChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnterPasswordView pwdInput;

  @NonNull
  public final Button btnSubmit;

  private ActivityPikaChangePasswordBinding(@NonNull LinearLayout rootView, @NonNull EnterPasswordView pwdInput, @NonNull Button btnSubmit) {
    this.rootView = rootView;
    this.pwdInput = pwdInput;
    this.btnSubmit = btnSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPikaChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPikaChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pika_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPikaChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pwd_input;
      EnterPasswordView pwdInput = ViewBindings.findChildViewById(rootView, id);
      if (pwdInput == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      return new ActivityPikaChangePasswordBinding((LinearLayout) rootView, pwdInput, btnSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
