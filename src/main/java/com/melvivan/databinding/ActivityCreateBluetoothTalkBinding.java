package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

/**
 * Holds the views of activity_create_bluetooth_talk: the two ways to start a helmet intercom.
 */
public final class ActivityCreateBluetoothTalkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mc1CreateLayout;

  @NonNull
  public final LinearLayout otherCreateLayout;

  private ActivityCreateBluetoothTalkBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mc1CreateLayout, @NonNull LinearLayout otherCreateLayout) {
    this.rootView = rootView;
    this.mc1CreateLayout = mc1CreateLayout;
    this.otherCreateLayout = otherCreateLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateBluetoothTalkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateBluetoothTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_bluetooth_talk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateBluetoothTalkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mc1_create_layout;
      LinearLayout mc1CreateLayout = ViewBindings.findChildViewById(rootView, id);
      if (mc1CreateLayout == null) {
        break missingId;
      }

      id = R.id.other_create_layout;
      LinearLayout otherCreateLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherCreateLayout == null) {
        break missingId;
      }

      return new ActivityCreateBluetoothTalkBinding((LinearLayout) rootView, mc1CreateLayout, otherCreateLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
