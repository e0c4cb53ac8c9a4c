/*
 * Binds the layout_verify views, which are inflated straight into a caller-supplied parent rather
 * than under a root of their own. inflate adds the layout's content to parent and then binds
 * parent itself, so getRoot returns that parent and the five children are looked up beneath it.
 * bind can also be called on any view that already contains those ids.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class LayoutVerifyBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout registerVerificationCodeLayout;

  @NonNull
  public final TextView sendBtn;

  @NonNull
  public final EditText verificationCodeEdt;

  @NonNull
  public final FrameLayout verifyDesFl;

  @NonNull
  public final TextView verifyTv;

  private LayoutVerifyBinding(@NonNull View rootView,
      @NonNull RelativeLayout registerVerificationCodeLayout, @NonNull TextView sendBtn,
      @NonNull EditText verificationCodeEdt, @NonNull FrameLayout verifyDesFl,
      @NonNull TextView verifyTv) {
    this.rootView = rootView;
    this.registerVerificationCodeLayout = registerVerificationCodeLayout;
    this.sendBtn = sendBtn;
    this.verificationCodeEdt = verificationCodeEdt;
    this.verifyDesFl = verifyDesFl;
    this.verifyTv = verifyTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout is attached to it and then serves as the root. Null
    // fails at once with a NullPointerException whose message is "parent", before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, the two-argument inflate attaches the inflated views to parent, so no
    // separate attach flag is needed.
    inflater.inflate(R.layout.layout_verify, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutVerifyBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // A failed lookup leaves id set to the missing view's id and jumps past the return to the
    // exception below. Example: if verification_code_edt is absent after
    // layout_register_verification_code and send_btn were found, id is R.id.verification_code_edt
    // and its resource name ends the message.
    missingId: {
      id = R.id.layout_register_verification_code;
      RelativeLayout registerVerificationCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerVerificationCodeLayout == null) {
        break missingId;
      }

      id = R.id.send_btn;
      TextView sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.verification_code_edt;
      EditText verificationCodeEdt = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeEdt == null) {
        break missingId;
      }

      id = R.id.verify_des_fl;
      FrameLayout verifyDesFl = ViewBindings.findChildViewById(rootView, id);
      if (verifyDesFl == null) {
        break missingId;
      }

      id = R.id.verify_tv;
      TextView verifyTv = ViewBindings.findChildViewById(rootView, id);
      if (verifyTv == null) {
        break missingId;
      }

      // rootView is stored as a plain View with no cast, so any view type can serve as the root
      // here.
      return new LayoutVerifyBinding(rootView, registerVerificationCodeLayout, sendBtn,
          verificationCodeEdt, verifyDesFl, verifyTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
