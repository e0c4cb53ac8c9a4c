/*
 * Holds typed references to a form with a LinearLayout root: two EditTexts, a Spinner and a
 * TextView. inflate builds the layout detached, optionally adds it to a parent, then calls bind.
 * bind looks up the four views by id in a fixed order and throws on the first one missing, naming
 * its resource id. The root is cast only once all four are found.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class SetUuidBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editTextUuid;

  @NonNull
  public final EditText editTextUuidName;

  @NonNull
  public final Spinner spinnerUuidName;

  @NonNull
  public final TextView textViewAddUuidErrorMsg;

  private SetUuidBinding(@NonNull LinearLayout rootView, @NonNull EditText editTextUuid,
      @NonNull EditText editTextUuidName, @NonNull Spinner spinnerUuidName,
      @NonNull TextView textViewAddUuidErrorMsg) {
    this.rootView = rootView;
    this.editTextUuid = editTextUuid;
    this.editTextUuidName = editTextUuidName;
    this.spinnerUuidName = spinnerUuidName;
    this.textViewAddUuidErrorMsg = textViewAddUuidErrorMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetUuidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetUuidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params from it; attachToRoot is
    // false, so adding the view is left to the step below.
    View root = inflater.inflate(R.layout.set_uuid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetUuidBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each null lookup breaks out with id still set to that view. If editText_uuid and
    // spinner_uuid_name are both missing, only editText_uuid is named, because the search stops at
    // the first break.
    missingId: {
      id = R.id.editText_uuid;
      EditText editTextUuid = ViewBindings.findChildViewById(rootView, id);
      if (editTextUuid == null) {
        break missingId;
      }

      id = R.id.editText_uuid_name;
      EditText editTextUuidName = ViewBindings.findChildViewById(rootView, id);
      if (editTextUuidName == null) {
        break missingId;
      }

      id = R.id.spinner_uuid_name;
      Spinner spinnerUuidName = ViewBindings.findChildViewById(rootView, id);
      if (spinnerUuidName == null) {
        break missingId;
      }

      id = R.id.textView_add_uuid_errorMsg;
      TextView textViewAddUuidErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddUuidErrorMsg == null) {
        break missingId;
      }

      return new SetUuidBinding((LinearLayout) rootView, editTextUuid, editTextUuidName,
          spinnerUuidName, textViewAddUuidErrorMsg);
    }
    // getResourceName expands the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
