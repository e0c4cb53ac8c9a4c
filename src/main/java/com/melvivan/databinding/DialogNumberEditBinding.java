/*
 * Binds the dialog_number_edit layout, whose root must be a LinearLayout, to a clear icon, a
 * confirm text, an edit field and a negative text. Construction goes through inflate or bind, and
 * bind throws with the missing view's resource name rather than return a binding with a null
 * field.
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

public final class DialogNumberEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView negativeText;

  /**
   * Parameters follow bind's lookup order, which puts clearIcon before editText.
   */
  private DialogNumberEditBinding(@NonNull LinearLayout rootView, @NonNull ImageView clearIcon,
      @NonNull TextView confirmText, @NonNull EditText editText, @NonNull TextView negativeText) {
    this.rootView = rootView;
    this.clearIcon = clearIcon;
    this.confirmText = confirmText;
    this.editText = editText;
    this.negativeText = negativeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached with no parent; the caller must place getRoot() itself.
   */
  @NonNull
  public static DialogNumberEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNumberEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_number_edit, parent, false);
    // Explicit addView replaces the inflater's attach option so the returned root is the layout's
    // own top view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNumberEditBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so the error names the first one missing.
    int id;
    // Four lookups in order; a null at any step leaves id pointing at it and breaks to the throw.
    missingId: {
      id = R.id.edit_number_clear_iv;
      ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.edit_number_confirm_tv;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.edit_number_edt;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.negative_tv;
      TextView negativeText = ViewBindings.findChildViewById(rootView, id);
      if (negativeText == null) {
        break missingId;
      }

      // Casting rootView here fails if the layout root is not a LinearLayout.
      return new DialogNumberEditBinding((LinearLayout) rootView, clearIcon, confirmText, editText,
          negativeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException signals that a required view is absent from the inflated layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
