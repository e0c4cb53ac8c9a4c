/*
 * Holds typed references to the views of the fragment_login layout so callers use fields instead
 * of repeated lookups. A caller gets an instance through an inflate method, which inflates the
 * layout and hands its root to bind, or by calling bind directly on a root that is already
 * inflated. bind looks up all nineteen child views by ID in a fixed order and builds the object
 * only when every one is found; otherwise it throws, naming the first missing ID. Every field is
 * final and set once in the private constructor, so the binding keeps the views it was bound to.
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

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind casts the given root to RelativeLayout,
   * so it can only hold that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbAgreement;

  @NonNull
  public final TextView countryCodeTv;

  @NonNull
  public final FrameLayout desFl;

  @NonNull
  public final ImageView editDelIv;

  @NonNull
  public final ImageView editShowHideNumIv;

  @NonNull
  public final TextView findPasswordTv;

  @NonNull
  public final RelativeLayout forgotRl;

  @NonNull
  public final EditText loginAccountEdt;

  @NonNull
  public final EditText loginPasswordEdt;

  @NonNull
  public final FrameLayout loginTypeContainer;

  @NonNull
  public final TextView passwordTv;

  @NonNull
  public final FrameLayout pwDesFl;

  @NonNull
  public final TextView switchLoginTv;

  @NonNull
  public final TextView tvAgreement;

  /**
   * Declared as a TextView, so the view at unme_button_login must be a TextView or a subclass, or
   * assigning the lookup result in bind fails with a cast error.
   */
  @NonNull
  public final TextView unmeButtonLogin;

  @NonNull
  public final RelativeLayout unmeLayoutNumber;

  @NonNull
  public final RelativeLayout unmeLayoutPassword;

  /**
   * Plain View fields such as this one need no narrowing, so any view type at that ID is accepted.
   */
  @NonNull
  public final View unmeView2;

  @NonNull
  public final View unmeView3;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentLoginBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatCheckBox cbAgreement,
      @NonNull TextView countryCodeTv, @NonNull FrameLayout desFl, @NonNull ImageView editDelIv,
      @NonNull ImageView editShowHideNumIv, @NonNull TextView findPasswordTv,
      @NonNull RelativeLayout forgotRl, @NonNull EditText loginAccountEdt,
      @NonNull EditText loginPasswordEdt, @NonNull FrameLayout loginTypeContainer,
      @NonNull TextView passwordTv, @NonNull FrameLayout pwDesFl, @NonNull TextView switchLoginTv,
      @NonNull TextView tvAgreement, @NonNull TextView unmeButtonLogin,
      @NonNull RelativeLayout unmeLayoutNumber, @NonNull RelativeLayout unmeLayoutPassword,
      @NonNull View unmeView2, @NonNull View unmeView3) {
    this.rootView = rootView;
    this.cbAgreement = cbAgreement;
    this.countryCodeTv = countryCodeTv;
    this.desFl = desFl;
    this.editDelIv = editDelIv;
    this.editShowHideNumIv = editShowHideNumIv;
    this.findPasswordTv = findPasswordTv;
    this.forgotRl = forgotRl;
    this.loginAccountEdt = loginAccountEdt;
    this.loginPasswordEdt = loginPasswordEdt;
    this.loginTypeContainer = loginTypeContainer;
    this.passwordTv = passwordTv;
    this.pwDesFl = pwDesFl;
    this.switchLoginTv = switchLoginTv;
    this.tvAgreement = tvAgreement;
    this.unmeButtonLogin = unmeButtonLogin;
    this.unmeLayoutNumber = unmeLayoutNumber;
    this.unmeLayoutPassword = unmeLayoutPassword;
    this.unmeView2 = unmeView2;
    this.unmeView3 = unmeView3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root gets no layout parameters from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters for the root, while false makes
    // inflate return the layout's own root rather than parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Labeled block: a failed lookup breaks out to the throw after the block, and full success
    // returns from inside it, so the throw runs only when a view is missing.
    missingId: {
      // The ID is stored before each lookup so that id still names the failing view when the block
      // is left; for example, if cb_agreement is found but country_code_tv is not, id holds
      // R.id.country_code_tv at the throw.
      id = R.id.cb_agreement;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // instead of throwing when nothing matches.
      AppCompatCheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.country_code_tv;
      TextView countryCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeTv == null) {
        break missingId;
      }

      id = R.id.des_fl;
      FrameLayout desFl = ViewBindings.findChildViewById(rootView, id);
      if (desFl == null) {
        break missingId;
      }

      id = R.id.edit_del_iv;
      ImageView editDelIv = ViewBindings.findChildViewById(rootView, id);
      if (editDelIv == null) {
        break missingId;
      }

      id = R.id.edit_show_hide_num_iv;
      ImageView editShowHideNumIv = ViewBindings.findChildViewById(rootView, id);
      if (editShowHideNumIv == null) {
        break missingId;
      }

      id = R.id.find_password_tv;
      TextView findPasswordTv = ViewBindings.findChildViewById(rootView, id);
      if (findPasswordTv == null) {
        break missingId;
      }

      id = R.id.forgot_rl;
      RelativeLayout forgotRl = ViewBindings.findChildViewById(rootView, id);
      if (forgotRl == null) {
        break missingId;
      }

      id = R.id.login_account_edt;
      EditText loginAccountEdt = ViewBindings.findChildViewById(rootView, id);
      if (loginAccountEdt == null) {
        break missingId;
      }

      id = R.id.login_password_edt;
      EditText loginPasswordEdt = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordEdt == null) {
        break missingId;
      }

      id = R.id.login_type_container;
      FrameLayout loginTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginTypeContainer == null) {
        break missingId;
      }

      id = R.id.password_tv;
      TextView passwordTv = ViewBindings.findChildViewById(rootView, id);
      if (passwordTv == null) {
        break missingId;
      }

      id = R.id.pw_des_fl;
      FrameLayout pwDesFl = ViewBindings.findChildViewById(rootView, id);
      if (pwDesFl == null) {
        break missingId;
      }

      id = R.id.switch_login_tv;
      TextView switchLoginTv = ViewBindings.findChildViewById(rootView, id);
      if (switchLoginTv == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.unme_button_login;
      TextView unmeButtonLogin = ViewBindings.findChildViewById(rootView, id);
      if (unmeButtonLogin == null) {
        break missingId;
      }

      id = R.id.unme_layout_number;
      RelativeLayout unmeLayoutNumber = ViewBindings.findChildViewById(rootView, id);
      if (unmeLayoutNumber == null) {
        break missingId;
      }

      id = R.id.unme_layout_password;
      RelativeLayout unmeLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (unmeLayoutPassword == null) {
        break missingId;
      }

      id = R.id.unme_view2;
      View unmeView2 = ViewBindings.findChildViewById(rootView, id);
      if (unmeView2 == null) {
        break missingId;
      }

      id = R.id.unme_view3;
      View unmeView3 = ViewBindings.findChildViewById(rootView, id);
      if (unmeView3 == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a RelativeLayout; a root of any other type
      // throws ClassCastException here, even after all lookups have passed.
      return new FragmentLoginBinding((RelativeLayout) rootView, cbAgreement, countryCodeTv, desFl,
          editDelIv, editShowHideNumIv, findPasswordTv, forgotRl, loginAccountEdt, loginPasswordEdt,
          loginTypeContainer, passwordTv, pwDesFl, switchLoginTv, tvAgreement, unmeButtonLogin,
          unmeLayoutNumber, unmeLayoutPassword, unmeView2, unmeView3);
    }
    // getResourceName turns the numeric ID into its package:type/name form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported here as a NullPointerException carrying that name, rather than
    // showing up later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
