/*
 * Binds the fragment_force_update_dialog layout, whose root is a LinearLayout holding two text
 * views. inflate builds the tree and hands the root to bind. bind finds dialog_msg_tv and then
 * frag_dialog_update_tv beneath the root. If either is absent, it throws a NullPointerException
 * naming that ID instead of returning.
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

public final class FragmentForceUpdateDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView msgTv;

  @NonNull
  public final TextView updateTv;

  private FragmentForceUpdateDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView msgTv, @NonNull TextView updateTv) {
    this.rootView = rootView;
    this.msgTv = msgTv;
    this.updateTv = updateTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForceUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForceUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be made from it. Attaching is done separately
    // so that the inflater returns the layout's own root, which bind needs, rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_force_update_dialog, parent, false);
    // A true flag with a null parent fails here with a NullPointerException, so callers must pass
    // a parent whenever they ask for attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForceUpdateDialogBinding bind(@NonNull View rootView) {
    // Each ID is noted before its lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.dialog_msg_tv;
      TextView msgTv = ViewBindings.findChildViewById(rootView, id);
      if (msgTv == null) {
        break missingId;
      }

      id = R.id.frag_dialog_update_tv;
      TextView updateTv = ViewBindings.findChildViewById(rootView, id);
      if (updateTv == null) {
        break missingId;
      }

      return new FragmentForceUpdateDialogBinding((LinearLayout) rootView, msgTv, updateTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
