/*
 * Gives typed access to the views of the fragment_update_emergency layout: the contact form's edit
 * fields, labels, icons, area row and delete button. Either inflate overload builds the layout and
 * passes the new root to bind. A caller can also hand an already inflated root straight to bind.
 * bind finds each required child by id and builds an instance only when every lookup succeeds. The
 * instance keeps the root and the found views in final fields, set once by the private
 * constructor, and getRoot returns that root so the caller can display it.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class FragmentUpdateEmergencyBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. bind casts the view it is given to LinearLayout,
   * so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText emailEdit;

  @NonNull
  public final EditText nameEdit;

  @NonNull
  public final EditText phoneEdit;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final ImageView contactIv;

  @NonNull
  public final TextView countryCodeTv;

  @NonNull
  public final FrameLayout desFl;

  @NonNull
  public final ImageView emailDelIv;

  @NonNull
  public final TextView emailTv;

  @NonNull
  public final RelativeLayout emergencyAreaRl;

  @NonNull
  public final TextView emergencyAreaTv;

  @NonNull
  public final ImageView emergencyArrowIv;

  @NonNull
  public final TextView phoneTv;

  @NonNull
  public final ImageView remarkDelIv;

  @NonNull
  public final TextView remarkTv;

  /**
   * Private, so instances come only from bind, which has already checked every view argument for
   * null.
   */
  private FragmentUpdateEmergencyBinding(@NonNull LinearLayout rootView,
      @NonNull EditText emailEdit, @NonNull EditText nameEdit, @NonNull EditText phoneEdit,
      @NonNull Button deleteBtn, @NonNull ImageView contactIv, @NonNull TextView countryCodeTv,
      @NonNull FrameLayout desFl, @NonNull ImageView emailDelIv, @NonNull TextView emailTv,
      @NonNull RelativeLayout emergencyAreaRl, @NonNull TextView emergencyAreaTv,
      @NonNull ImageView emergencyArrowIv, @NonNull TextView phoneTv, @NonNull ImageView remarkDelIv,
      @NonNull TextView remarkTv) {
    this.rootView = rootView;
    this.emailEdit = emailEdit;
    this.nameEdit = nameEdit;
    this.phoneEdit = phoneEdit;
    this.deleteBtn = deleteBtn;
    this.contactIv = contactIv;
    this.countryCodeTv = countryCodeTv;
    this.desFl = desFl;
    this.emailDelIv = emailDelIv;
    this.emailTv = emailTv;
    this.emergencyAreaRl = emergencyAreaRl;
    this.emergencyAreaTv = emergencyAreaTv;
    this.emergencyArrowIv = emergencyArrowIv;
    this.phoneTv = phoneTv;
    this.remarkDelIv = remarkDelIv;
    this.remarkTv = remarkTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add getRoot() to a view tree itself.
   */
  @NonNull
  public static FragmentUpdateEmergencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateEmergencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when attachToParent is true. The parent only
    // supplies layout params for the root, and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_update_emergency, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateEmergencyBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id of
    // the lookup that failed, and the error below can report it.
    int id;
    // Any null lookup breaks out of this block. The return inside it runs only when all lookups
    // succeed, so the code after the block runs only when a view is missing.
    missingId: {
      // Each step sets id before its lookup. Without that assignment, the message would name the
      // previous view instead of the missing one.
      id = R.id.act_add_emergency_contact_email_edit;
      EditText emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.act_add_emergency_contact_name_edit;
      EditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.act_add_emergency_contact_phone_edit;
      EditText phoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (phoneEdit == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.contact_iv;
      ImageView contactIv = ViewBindings.findChildViewById(rootView, id);
      if (contactIv == null) {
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

      id = R.id.email_del_iv;
      ImageView emailDelIv = ViewBindings.findChildViewById(rootView, id);
      if (emailDelIv == null) {
        break missingId;
      }

      id = R.id.email_tv;
      TextView emailTv = ViewBindings.findChildViewById(rootView, id);
      if (emailTv == null) {
        break missingId;
      }

      id = R.id.emergency_area_rl;
      RelativeLayout emergencyAreaRl = ViewBindings.findChildViewById(rootView, id);
      if (emergencyAreaRl == null) {
        break missingId;
      }

      id = R.id.emergency_area_tv;
      TextView emergencyAreaTv = ViewBindings.findChildViewById(rootView, id);
      if (emergencyAreaTv == null) {
        break missingId;
      }

      id = R.id.emergency_arrow_iv;
      ImageView emergencyArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (emergencyArrowIv == null) {
        break missingId;
      }

      id = R.id.phone_tv;
      TextView phoneTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneTv == null) {
        break missingId;
      }

      id = R.id.remark_del_iv;
      ImageView remarkDelIv = ViewBindings.findChildViewById(rootView, id);
      if (remarkDelIv == null) {
        break missingId;
      }

      id = R.id.remark_tv;
      TextView remarkTv = ViewBindings.findChildViewById(rootView, id);
      if (remarkTv == null) {
        break missingId;
      }

      // The found views are passed in the constructor's parameter order. Swapping two views of the
      // same type here would compile but wire the wrong fields.
      return new FragmentUpdateEmergencyBinding((LinearLayout) rootView, emailEdit, nameEdit,
          phoneEdit, deleteBtn, contactIv, countryCodeTv, desFl, emailDelIv, emailTv,
          emergencyAreaRl, emergencyAreaTv, emergencyArrowIv, phoneTv, remarkDelIv, remarkTv);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry. For example,
    // if contact_iv is absent, id equals R.id.contact_iv and the message ends with that entry.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than by returning null, so callers get either
    // a complete binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
