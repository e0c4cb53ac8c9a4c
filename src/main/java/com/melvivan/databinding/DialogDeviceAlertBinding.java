/*
 * Binds the dialog_device_alert layout to final fields: a LinearLayout root with a divider View
 * and five TextViews for the message, hint, help and two buttons. The inflate overloads end in
 * bind, which finds each child by ID in the order the fields are declared. It throws a
 * NullPointerException naming the first ID not found, so a returned binding has every field set.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogDeviceAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final View alertBottomLine;

  @NonNull
  public final TextView msgTv;

  @NonNull
  public final TextView helpTv;

  @NonNull
  public final TextView msgHintTv;

  @NonNull
  public final TextView negativeTv;

  @NonNull
  public final TextView positiveTv;

  private DialogDeviceAlertBinding(@NonNull LinearLayout root, @NonNull View alertBottomLine,
      @NonNull TextView msgTv, @NonNull TextView helpTv, @NonNull TextView msgHintTv,
      @NonNull TextView negativeTv, @NonNull TextView positiveTv) {
    this.root = root;
    this.alertBottomLine = alertBottomLine;
    this.msgTv = msgTv;
    this.helpTv = helpTv;
    this.msgHintTv = msgHintTv;
    this.negativeTv = negativeTv;
    this.positiveTv = positiveTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogDeviceAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. The parent, if any, only gives the root
    // layout params, and the attach is done by hand below.
    View root = inflater.inflate(R.layout.dialog_device_alert, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceAlertBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.alert_bottom_line;
      View alertBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (alertBottomLine == null) {
        break missingId;
      }

      // DialogCommAlterBinding reads the same dialog_msg_tv, negative_tv and positive_tv IDs, so
      // code holding either binding finds the message and buttons under the same IDs.
      id = R.id.dialog_msg_tv;
      TextView msgTv = ViewBindings.findChildViewById(rootView, id);
      if (msgTv == null) {
        break missingId;
      }

      id = R.id.help_tv;
      TextView helpTv = ViewBindings.findChildViewById(rootView, id);
      if (helpTv == null) {
        break missingId;
      }

      id = R.id.msg_hint_tv;
      TextView msgHintTv = ViewBindings.findChildViewById(rootView, id);
      if (msgHintTv == null) {
        break missingId;
      }

      id = R.id.negative_tv;
      TextView negativeTv = ViewBindings.findChildViewById(rootView, id);
      if (negativeTv == null) {
        break missingId;
      }

      id = R.id.positive_tv;
      TextView positiveTv = ViewBindings.findChildViewById(rootView, id);
      if (positiveTv == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new DialogDeviceAlertBinding((LinearLayout) rootView, alertBottomLine, msgTv, helpTv,
          msgHintTv, negativeTv, positiveTv);
    }
    // id holds the ID whose lookup failed. If help_tv and negative_tv are both absent, help_tv is
    // reported because it is tried first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
