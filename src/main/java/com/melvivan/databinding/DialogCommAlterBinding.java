/*
 * Binds the dialog_comm_alter layout to final fields: a LinearLayout root holding a message
 * TextView and negative and positive TextViews. The inflate overloads feed bind, which resolves
 * the three children in order and throws a NullPointerException naming the first absent ID, so a
 * returned binding never holds a null field.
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

public final class DialogCommAlterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView msgTv;

  @NonNull
  public final TextView negativeTv;

  @NonNull
  public final TextView positiveTv;

  private DialogCommAlterBinding(@NonNull LinearLayout root, @NonNull TextView msgTv,
      @NonNull TextView negativeTv, @NonNull TextView positiveTv) {
    this.root = root;
    this.msgTv = msgTv;
    this.negativeTv = negativeTv;
    this.positiveTv = positiveTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogCommAlterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommAlterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. A given parent only supplies layout params, and the addView
    // below attaches when asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_comm_alter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommAlterBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.dialog_msg_tv;
      TextView msgTv = ViewBindings.findChildViewById(rootView, id);
      if (msgTv == null) {
        break missingId;
      }

      // DialogDeviceAlertBinding and DialogEditNameBinding also look up negative_tv, and
      // DialogDeviceAlertBinding also looks up positive_tv.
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

      return new DialogCommAlterBinding((LinearLayout) rootView, msgTv, negativeTv, positiveTv);
    }
    // Only reached by a break, so id still holds the ID whose lookup came back null.
    // getResourceName turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
