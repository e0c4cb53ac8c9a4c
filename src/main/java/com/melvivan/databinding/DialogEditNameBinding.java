/*
 * Binds the dialog_edit_name layout to final fields: a LinearLayout root with an EditText, an
 * ImageView and three TextViews. Both inflate overloads end in bind, which finds the five children
 * in field order. It throws a NullPointerException naming the first missing ID, so a returned
 * binding never has a null field.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogEditNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final EditText activationEdit;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView negativeTv;

  private DialogEditNameBinding(@NonNull LinearLayout root, @NonNull EditText activationEdit,
      @NonNull ImageView clearIcon, @NonNull TextView confirmTv, @NonNull TextView titleTv,
      @NonNull TextView negativeTv) {
    this.root = root;
    this.activationEdit = activationEdit;
    this.clearIcon = clearIcon;
    this.confirmTv = confirmTv;
    this.titleTv = titleTv;
    this.negativeTv = negativeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogEditNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the root is left detached without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater. parent only shapes layout params, and the
    // addView below attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_edit_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditNameBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      // The EditText is resolved first, so its ID is the one reported whenever it is missing,
      // whatever else is absent.
      id = R.id.edit_activation_edt;
      EditText activationEdit = ViewBindings.findChildViewById(rootView, id);
      if (activationEdit == null) {
        break missingId;
      }

      id = R.id.edit_record_name_clear_iv;
      ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.edit_record_name_confirm_tv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.edit_title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // DialogCommAlterBinding and DialogDeviceAlertBinding use this same negative_tv ID for their
      // negative TextView.
      id = R.id.negative_tv;
      TextView negativeTv = ViewBindings.findChildViewById(rootView, id);
      if (negativeTv == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a LinearLayout.
      return new DialogEditNameBinding((LinearLayout) rootView, activationEdit, clearIcon,
          confirmTv, titleTv, negativeTv);
    }
    // The break leaves id at the ID of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
