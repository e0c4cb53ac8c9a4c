/*
 * Binds the LinearLayout root of item_member_marker_layout to its single ImageView found under
 * riding_member_icon. Both inflate overloads end in bind, which throws a NullPointerException
 * naming that id when the child is absent and otherwise wraps the root and icon.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemMemberMarkerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView memberIcon;

  private ItemMemberMarkerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView memberIcon) {
    this.rootView = rootView;
    this.memberIcon = memberIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here with addView rather than by the inflater; with attachToParent true, a
    // null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_member_marker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberMarkerLayoutBinding bind(@NonNull View rootView) {
    int id = R.id.riding_member_icon;
    ImageView memberIcon = ViewBindings.findChildViewById(rootView, id);
    if (memberIcon == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(id)));
    }
    // The cast requires the inflated or supplied root to be a LinearLayout, or a
    // ClassCastException is thrown.
    return new ItemMemberMarkerLayoutBinding((LinearLayout) rootView, memberIcon);
  }
}
