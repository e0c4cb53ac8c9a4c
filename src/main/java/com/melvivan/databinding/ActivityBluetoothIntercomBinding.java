/*
 * Binds the Bluetooth intercom screen's two TextViews under a ConstraintLayout root. The inflate
 * forms delegate to bind, which builds the binding only after finding both views. A missing view
 * makes bind throw with that view's resource name.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityBluetoothIntercomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under R.id.tv_create_bluetooth_intercom; the field name does not follow that id, so
   * searching for the id's name will not find this field.
   */
  @NonNull
  public final TextView createIntercomTv;

  /**
   * Bound from R.id.tv_join_talk, again named differently from its id.
   */
  @NonNull
  public final TextView joinTalkTv;

  private ActivityBluetoothIntercomBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView createIntercomTv, @NonNull TextView joinTalkTv) {
    this.rootView = rootView;
    this.createIntercomTv = createIntercomTv;
    this.joinTalkTv = joinTalkTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBluetoothIntercomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBluetoothIntercomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_bluetooth_intercom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBluetoothIntercomBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.tv_create_bluetooth_intercom;
      TextView createIntercomTv = ViewBindings.findChildViewById(rootView, id);
      if (createIntercomTv == null) {
        break missingId;
      }

      id = R.id.tv_join_talk;
      TextView joinTalkTv = ViewBindings.findChildViewById(rootView, id);
      if (joinTalkTv == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout.
      return new ActivityBluetoothIntercomBinding((ConstraintLayout) rootView, createIntercomTv,
          joinTalkTv);
    }
    // If tv_create_bluetooth_intercom exists but tv_join_talk does not, id holds
    // R.id.tv_join_talk, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
