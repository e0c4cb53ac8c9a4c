/*
 * Binds the custom_dialog_title layout, whose LinearLayout root holds a nested LinearLayout and a
 * title TextView, and exposes both children as final fields. Both inflate methods end in bind, and
 * bind can also wrap a root inflated elsewhere. bind looks up each required child and throws at
 * the first one it cannot find, so a returned binding always holds all three views.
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

public final class CustomDialogTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialogLayout;

  @NonNull
  public final TextView titleView;

  private CustomDialogTitleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialogLayout, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.dialogLayout = dialogLayout;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflation from attaching the root, and parent then only supplies layout
    // parameters; attaching happens below. A true attachToParent with a null parent makes
    // parent.addView throw NullPointerException.
    View root = inflater.inflate(R.layout.custom_dialog_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogTitleBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    missingId: {
      id = R.id.linearLayout_dialog;
      // Example: if neither child is present, the break here leaves id at linearLayout_dialog, so
      // the message names only that view.
      LinearLayout dialogLayout = ViewBindings.findChildViewById(rootView, R.id.linearLayout_dialog);
      if (dialogLayout == null) {
        break missingId;
      }

      id = R.id.textView_dialog_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, R.id.textView_dialog_title);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new CustomDialogTitleBinding((LinearLayout) rootView, dialogLayout, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
