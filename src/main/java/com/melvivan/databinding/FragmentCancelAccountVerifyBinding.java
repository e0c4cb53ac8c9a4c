/*
 * Binds the cancel-account verification layout, which has twelve required children: a code input
 * field, a send control, several text views, two relative layouts, two frame layouts and an icon
 * image. The inflate overloads create the tree and call bind. bind checks each id in turn and
 * returns a holder only when all twelve resolve; the first missing one ends the search and is
 * reported in a NullPointerException. The fields are final, so a changed layout needs a new
 * binding.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

/**
 * The public fields expose the views directly. Their state, such as the text typed into
 * verificationCodeEdt or the visibility of a container, lives in the views themselves and not in
 * this class.
 */
public final class FragmentCancelAccountVerifyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView desTv;

  @NonNull
  public final RelativeLayout layoutRegisterVerificationCode;

  @NonNull
  public final TextView loginTypeTv;

  @NonNull
  public final TextView sendBtn;

  @NonNull
  public final ImageView thirdPlatformIconIv;

  @NonNull
  public final RelativeLayout thirdPlatformVerifyRl;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final EditText verificationCodeEdt;

  @NonNull
  public final FrameLayout verifyCodeFl;

  @NonNull
  public final FrameLayout verifyDesFl;

  @NonNull
  public final TextView verifySubmitTv;

  @NonNull
  public final TextView verifyTv;

  /**
   * bind passes the root and the twelve children in the order declared here. Six of the twelve are
   * TextViews, so the compiler would not catch a mistake in their order.
   */
  private FragmentCancelAccountVerifyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView desTv, @NonNull RelativeLayout layoutRegisterVerificationCode,
      @NonNull TextView loginTypeTv, @NonNull TextView sendBtn,
      @NonNull ImageView thirdPlatformIconIv, @NonNull RelativeLayout thirdPlatformVerifyRl,
      @NonNull TextView titleTv, @NonNull EditText verificationCodeEdt,
      @NonNull FrameLayout verifyCodeFl, @NonNull FrameLayout verifyDesFl,
      @NonNull TextView verifySubmitTv, @NonNull TextView verifyTv) {
    this.rootView = rootView;
    this.desTv = desTv;
    this.layoutRegisterVerificationCode = layoutRegisterVerificationCode;
    this.loginTypeTv = loginTypeTv;
    this.sendBtn = sendBtn;
    this.thirdPlatformIconIv = thirdPlatformIconIv;
    this.thirdPlatformVerifyRl = thirdPlatformVerifyRl;
    this.titleTv = titleTv;
    this.verificationCodeEdt = verificationCodeEdt;
    this.verifyCodeFl = verifyCodeFl;
    this.verifyDesFl = verifyDesFl;
    this.verifySubmitTv = verifySubmitTv;
    this.verifyTv = verifyTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCancelAccountVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the layout is inflated detached, with no parent to
    // supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCancelAccountVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns this layout's root. Attaching, when
    // requested, happens separately below.
    View root = inflater.inflate(R.layout.fragment_cancel_account_verify, parent, false);
    // A true flag needs a non-null parent; otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCancelAccountVerifyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // The twelve lookups run in a fixed order. For example, if both verify_code_fl and verify_tv
    // are absent, the first eight lookups succeed and the message names only verify_code_fl.
    missingId: {
      id = R.id.des_tv;
      TextView desTv = ViewBindings.findChildViewById(rootView, id);
      if (desTv == null) {
        break missingId;
      }

      id = R.id.layout_register_verification_code;
      RelativeLayout layoutRegisterVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegisterVerificationCode == null) {
        break missingId;
      }

      id = R.id.login_type_tv;
      TextView loginTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (loginTypeTv == null) {
        break missingId;
      }

      id = R.id.send_btn;
      TextView sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.third_platform_icon_iv;
      ImageView thirdPlatformIconIv = ViewBindings.findChildViewById(rootView, id);
      if (thirdPlatformIconIv == null) {
        break missingId;
      }

      id = R.id.third_platform_verify_rl;
      RelativeLayout thirdPlatformVerifyRl = ViewBindings.findChildViewById(rootView, id);
      if (thirdPlatformVerifyRl == null) {
        break missingId;
      }

      // This is the same R.id.title_tv constant that the cancel-account binding uses. The lookup
      // still searches only within the rootView passed to this method.
      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The result is assigned to an EditText. If the layout declares another view class under
      // this id, the assignment throws a ClassCastException instead of yielding null and breaking
      // to the error path.
      id = R.id.verification_code_edt;
      EditText verificationCodeEdt = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeEdt == null) {
        break missingId;
      }

      id = R.id.verify_code_fl;
      FrameLayout verifyCodeFl = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeFl == null) {
        break missingId;
      }

      id = R.id.verify_des_fl;
      FrameLayout verifyDesFl = ViewBindings.findChildViewById(rootView, id);
      if (verifyDesFl == null) {
        break missingId;
      }

      id = R.id.verify_submit_tv;
      TextView verifySubmitTv = ViewBindings.findChildViewById(rootView, id);
      if (verifySubmitTv == null) {
        break missingId;
      }

      id = R.id.verify_tv;
      TextView verifyTv = ViewBindings.findChildViewById(rootView, id);
      if (verifyTv == null) {
        break missingId;
      }

      // Casting the root throws a ClassCastException for any root type other than
      // ConstraintLayout.
      return new FragmentCancelAccountVerifyBinding((ConstraintLayout) rootView, desTv,
          layoutRegisterVerificationCode, loginTypeTv, sendBtn, thirdPlatformIconIv,
          thirdPlatformVerifyRl, titleTv, verificationCodeEdt, verifyCodeFl, verifyDesFl,
          verifySubmitTv, verifyTv);
    }
    // id holds the id of the failed lookup, and getResourceName renders it as package:type/name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
