/*
 * Wraps the views of the dialog_edit_record_name layout in one object, so callers reach the text
 * field, the clear icon and the two text actions through typed fields instead of repeated id
 * lookups. Both inflate overloads build the view tree and hand its root to bind. bind resolves
 * each required child and either returns a filled binding or throws. The layout root must be a
 * LinearLayout, since bind casts it to that type.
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

public final class DialogEditRecordNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView negativeText;

  /**
   * Private, so instances come only from bind, which has already checked every view for null.
   */
  private DialogEditRecordNameBinding(@NonNull LinearLayout rootView, @NonNull EditText editText,
      @NonNull ImageView clearIcon, @NonNull TextView confirmText, @NonNull TextView negativeText) {
    this.rootView = rootView;
    this.editText = editText;
    this.clearIcon = clearIcon;
    this.confirmText = confirmText;
    this.negativeText = negativeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params from the XML are not resolved against any
   * container.
   */
  @NonNull
  public static DialogEditRecordNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditRecordNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's own attach flag stays false so it returns the layout's root rather than the
    // parent; attaching is done by hand just below.
    View root = inflater.inflate(R.layout.dialog_edit_record_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditRecordNameBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so the error names the first one missing.
    int id;
    missingId: {
      id = R.id.edit_activation_edt;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.edit_record_name_clear_iv;
      ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.edit_record_name_confirm_tv;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.negative_tv;
      TextView negativeText = ViewBindings.findChildViewById(rootView, id);
      if (negativeText == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast throws ClassCastException if rootView
      // is not a LinearLayout.
      return new DialogEditRecordNameBinding((LinearLayout) rootView, editText, clearIcon,
          confirmText, negativeText);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
