/*
 * Wraps the activity_register layout, a RelativeLayout root with twenty-six required child views.
 * These are text views, edit fields, icons, a checkbox, frame and relative containers, and three
 * plain views. inflate builds the tree from the resource and passes its root to bind. bind finds
 * each child by id, stops at the first one absent and reports it, and otherwise passes all of them
 * to the private constructor. The result holds every view in a final public field, so the view
 * tree is searched only once for each binding.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field order here differs from the constructor's parameter order. Adding a view means updating
   * the field, the constructor parameter, the assignment and the argument in bind.
   */
  @NonNull
  public final ImageView editDeleteIcon;

  @NonNull
  public final AppCompatCheckBox agreementCheckBox;

  @NonNull
  public final ImageView showHideNumIcon;

  /**
   * Typed as TextView, not Button, so bind's cast succeeds for any TextView subclass placed at
   * this id.
   */
  @NonNull
  public final TextView registerPhoneButton;

  @NonNull
  public final EditText registerPasswordEdit;

  @NonNull
  public final EditText registerPhoneEdit;

  @NonNull
  public final RelativeLayout registerPasswordLayout;

  @NonNull
  public final RelativeLayout registerPhoneLayout;

  @NonNull
  public final TextView emailRegisterText;

  @NonNull
  public final TextView phoneRegisterText;

  @NonNull
  public final TextView bottomActionText;

  @NonNull
  public final FrameLayout descriptionContainer;

  @NonNull
  public final EditText verificationCodeEdit;

  @NonNull
  public final RelativeLayout verificationCodeLayout;

  /**
   * Plain View with no cast in bind, so the layout may put any view type at this id without a
   * ClassCastException.
   */
  @NonNull
  public final View typeSplitView;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final TextView countryAreaText;

  @NonNull
  public final View firstSeparatorView;

  @NonNull
  public final TextView passwordText;

  @NonNull
  public final TextView registerCodeButton;

  @NonNull
  public final View secondSeparatorView;

  @NonNull
  public final FrameLayout verifyDescContainer;

  @NonNull
  public final FrameLayout passwordDescContainer;

  @NonNull
  public final TextView verifyText;

  @NonNull
  public final TextView questionEmailVerifyCodeText;

  @NonNull
  public final TextView switchRegisterModeText;

  /**
   * Eleven parameters share the TextView type and three share View. Swapping two arguments of the
   * same type in bind would still compile and quietly bind the wrong views, so keep argument order
   * in step with this list.
   */
  private ActivityRegisterBinding(@NonNull RelativeLayout rootView, @NonNull TextView countryAreaText,
      @NonNull ImageView editDeleteIcon, @NonNull TextView bottomActionText,
      @NonNull AppCompatCheckBox agreementCheckBox, @NonNull FrameLayout descriptionContainer,
      @NonNull ImageView showHideNumIcon, @NonNull TextView emailRegisterText,
      @NonNull TextView passwordText, @NonNull TextView phoneRegisterText,
      @NonNull FrameLayout passwordDescContainer, @NonNull TextView questionEmailVerifyCodeText,
      @NonNull TextView switchRegisterModeText, @NonNull TextView agreementText,
      @NonNull View typeSplitView, @NonNull TextView registerCodeButton,
      @NonNull TextView registerPhoneButton, @NonNull EditText registerPasswordEdit,
      @NonNull EditText registerPhoneEdit, @NonNull EditText verificationCodeEdit,
      @NonNull RelativeLayout registerPasswordLayout, @NonNull RelativeLayout registerPhoneLayout,
      @NonNull RelativeLayout verificationCodeLayout, @NonNull View firstSeparatorView,
      @NonNull View secondSeparatorView, @NonNull FrameLayout verifyDescContainer,
      @NonNull TextView verifyText) {
    // All assignments come from arguments that bind has already checked for null, which is what
    // backs the NonNull annotations on every field.
    this.rootView = rootView;
    this.countryAreaText = countryAreaText;
    this.editDeleteIcon = editDeleteIcon;
    this.bottomActionText = bottomActionText;
    this.agreementCheckBox = agreementCheckBox;
    this.descriptionContainer = descriptionContainer;
    this.showHideNumIcon = showHideNumIcon;
    this.emailRegisterText = emailRegisterText;
    this.passwordText = passwordText;
    this.phoneRegisterText = phoneRegisterText;
    this.passwordDescContainer = passwordDescContainer;
    this.questionEmailVerifyCodeText = questionEmailVerifyCodeText;
    this.switchRegisterModeText = switchRegisterModeText;
    this.agreementText = agreementText;
    this.typeSplitView = typeSplitView;
    this.registerCodeButton = registerCodeButton;
    this.registerPhoneButton = registerPhoneButton;
    this.registerPasswordEdit = registerPasswordEdit;
    this.registerPhoneEdit = registerPhoneEdit;
    this.verificationCodeEdit = verificationCodeEdit;
    this.registerPasswordLayout = registerPasswordLayout;
    this.registerPhoneLayout = registerPhoneLayout;
    this.verificationCodeLayout = verificationCodeLayout;
    this.firstSeparatorView = firstSeparatorView;
    this.secondSeparatorView = secondSeparatorView;
    this.verifyDescContainer = verifyDescContainer;
    this.verifyText = verifyText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root itself rather than the parent, which the
    // RelativeLayout cast in bind relies on.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported when it is missing.
    int id;
    // The lookups run in alphabetical order of the id names, from act_country_area_tv to
    // verify_tv. Only the first missing id is reported. If cb_agreement and verify_tv are both
    // absent, the message names cb_agreement.
    missingId: {
      // id is assigned before each lookup, not after, so at each break it still names the view
      // that just failed.
      id = R.id.act_country_area_tv;
      TextView countryAreaText = (TextView) ViewBindings.findChildViewById(rootView, R.id.act_country_area_tv);
      if (countryAreaText == null) {
        break missingId;
      }

      id = R.id.act_edit_del_iv;
      ImageView editDeleteIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.act_edit_del_iv);
      if (editDeleteIcon == null) {
        break missingId;
      }

      id = R.id.bot_action_tv;
      TextView bottomActionText = (TextView) ViewBindings.findChildViewById(rootView, R.id.bot_action_tv);
      if (bottomActionText == null) {
        break missingId;
      }

      id = R.id.cb_agreement;
      // The cast to AppCompatCheckBox throws ClassCastException if the layout holds a plain
      // CheckBox at this id. The null check alone cannot catch that.
      AppCompatCheckBox agreementCheckBox = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, R.id.cb_agreement);
      if (agreementCheckBox == null) {
        break missingId;
      }

      id = R.id.des_fl;
      FrameLayout descriptionContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.des_fl);
      if (descriptionContainer == null) {
        break missingId;
      }

      id = R.id.edit_show_hide_num_iv;
      ImageView showHideNumIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.edit_show_hide_num_iv);
      if (showHideNumIcon == null) {
        break missingId;
      }

      id = R.id.email_register_tv;
      TextView emailRegisterText = (TextView) ViewBindings.findChildViewById(rootView, R.id.email_register_tv);
      if (emailRegisterText == null) {
        break missingId;
      }

      id = R.id.password_tv;
      TextView passwordText = (TextView) ViewBindings.findChildViewById(rootView, R.id.password_tv);
      if (passwordText == null) {
        break missingId;
      }

      id = R.id.phone_register_tv;
      TextView phoneRegisterText = (TextView) ViewBindings.findChildViewById(rootView, R.id.phone_register_tv);
      if (phoneRegisterText == null) {
        break missingId;
      }

      id = R.id.pw_des_fl;
      FrameLayout passwordDescContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.pw_des_fl);
      if (passwordDescContainer == null) {
        break missingId;
      }

      id = R.id.question_email_verify_code_tv;
      TextView questionEmailVerifyCodeText = (TextView) ViewBindings.findChildViewById(rootView, R.id.question_email_verify_code_tv);
      if (questionEmailVerifyCodeText == null) {
        break missingId;
      }

      id = R.id.switch_register_mode_tv;
      TextView switchRegisterModeText = (TextView) ViewBindings.findChildViewById(rootView, R.id.switch_register_mode_tv);
      if (switchRegisterModeText == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView agreementText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_agreement);
      if (agreementText == null) {
        break missingId;
      }

      id = R.id.type_split_view;
      // No cast, as with the other plain View fields, so only a missing view, not a wrong type,
      // fails this step.
      View typeSplitView = ViewBindings.findChildViewById(rootView, R.id.type_split_view);
      if (typeSplitView == null) {
        break missingId;
      }

      id = R.id.unme_button_register_code;
      TextView registerCodeButton = (TextView) ViewBindings.findChildViewById(rootView, R.id.unme_button_register_code);
      if (registerCodeButton == null) {
        break missingId;
      }

      id = R.id.unme_button_register_phone;
      TextView registerPhoneButton = (TextView) ViewBindings.findChildViewById(rootView, R.id.unme_button_register_phone);
      if (registerPhoneButton == null) {
        break missingId;
      }

      id = R.id.unme_edittext_register_password;
      // The three EditText lookups in a row cover password, phone and verification code. A
      // TextView that is not an EditText at any of these ids fails at the cast.
      EditText registerPasswordEdit = (EditText) ViewBindings.findChildViewById(rootView, R.id.unme_edittext_register_password);
      if (registerPasswordEdit == null) {
        break missingId;
      }

      id = R.id.unme_edittext_register_phone;
      EditText registerPhoneEdit = (EditText) ViewBindings.findChildViewById(rootView, R.id.unme_edittext_register_phone);
      if (registerPhoneEdit == null) {
        break missingId;
      }

      id = R.id.unme_edittext_verification_code;
      EditText verificationCodeEdit = (EditText) ViewBindings.findChildViewById(rootView, R.id.unme_edittext_verification_code);
      if (verificationCodeEdit == null) {
        break missingId;
      }

      id = R.id.unme_layout_register_password;
      RelativeLayout registerPasswordLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.unme_layout_register_password);
      if (registerPasswordLayout == null) {
        break missingId;
      }

      id = R.id.unme_layout_register_phone;
      RelativeLayout registerPhoneLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.unme_layout_register_phone);
      if (registerPhoneLayout == null) {
        break missingId;
      }

      id = R.id.unme_layout_register_verification_code;
      RelativeLayout verificationCodeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.unme_layout_register_verification_code);
      if (verificationCodeLayout == null) {
        break missingId;
      }

      id = R.id.unme_view7;
      // Looked up by its id as it stands, unme_view7. Renaming the id in the layout means changing
      // both the id assignment and the lookup here.
      View firstSeparatorView = ViewBindings.findChildViewById(rootView, R.id.unme_view7);
      if (firstSeparatorView == null) {
        break missingId;
      }

      id = R.id.unme_view8;
      View secondSeparatorView = ViewBindings.findChildViewById(rootView, R.id.unme_view8);
      if (secondSeparatorView == null) {
        break missingId;
      }

      id = R.id.verify_des_fl;
      FrameLayout verifyDescContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.verify_des_fl);
      if (verifyDescContainer == null) {
        break missingId;
      }

      id = R.id.verify_tv;
      TextView verifyText = (TextView) ViewBindings.findChildViewById(rootView, R.id.verify_tv);
      if (verifyText == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the field or lookup order; each
      // must sit where the constructor expects that name.
      return new ActivityRegisterBinding((RelativeLayout) rootView, countryAreaText, editDeleteIcon,
          bottomActionText, agreementCheckBox, descriptionContainer, showHideNumIcon,
          emailRegisterText, passwordText, phoneRegisterText, passwordDescContainer,
          questionEmailVerifyCodeText, switchRegisterModeText, agreementText, typeSplitView,
          registerCodeButton, registerPhoneButton, registerPasswordEdit, registerPhoneEdit,
          verificationCodeEdit, registerPasswordLayout, registerPhoneLayout, verificationCodeLayout,
          firstSeparatorView, secondSeparatorView, verifyDescContainer, verifyText);
    }
    // Reached only through a break, so id always holds a value that was set just before a failed
    // lookup. getResourceName turns it into the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
