/*
 * Binds the fragment_emergency layout: a RelativeLayout root holding a RecyclerView for items, an
 * image and a hint text. inflate builds the tree and passes it to bind. bind looks up the three
 * children in order and either returns a binding holding all of them or throws a
 * NullPointerException naming the first id not found.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class FragmentEmergencyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView itemContainer;

  @NonNull
  public final ImageView emergencyImage;

  @NonNull
  public final TextView noEmergencyHintTv;

  private FragmentEmergencyBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView itemContainer, @NonNull ImageView emergencyImage,
      @NonNull TextView noEmergencyHintTv) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.emergencyImage = emergencyImage;
    this.noEmergencyHintTv = noEmergencyHintTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmergencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmergencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the layout's own RelativeLayout. With true
    // the inflater would return parent, and bind would be applied to the wrong view.
    View root = inflater.inflate(R.layout.fragment_emergency, parent, false);
    if (attachToParent) {
      // parent is used only in this branch, so it may be null only when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmergencyBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id and is reported if that view is missing.
    int id;
    missingId: {
      // Example: if emergency_iv is absent, itemContainer is found first, then id becomes
      // R.id.emergency_iv. The break skips the no_emergency_hint_tv lookup and the constructor,
      // and the message names emergency_iv.
      id = R.id.emergency_item_container;
      RecyclerView itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.emergency_iv;
      ImageView emergencyImage = ViewBindings.findChildViewById(rootView, id);
      if (emergencyImage == null) {
        break missingId;
      }

      id = R.id.no_emergency_hint_tv;
      TextView noEmergencyHintTv = ViewBindings.findChildViewById(rootView, id);
      if (noEmergencyHintTv == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, matching the return type of getRoot.
      return new FragmentEmergencyBinding((RelativeLayout) rootView, itemContainer, emergencyImage,
          noEmergencyHintTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
