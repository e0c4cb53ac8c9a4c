/*
 * Binds the lights-mode row, holding the bottom line, nameText and selectedIcon views of the
 * item_scooter_lights_mode layout. The inflate overloads only produce the view. All lookups and
 * checks happen in bind, which needs every child to exist and the root to be a RelativeLayout. The
 * fields are final and set only in the private constructor, so a binding keeps the views it found
 * at bind time even if the tree changes later.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemScooterLightsModeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  /**
   * Typed as plain View, so a view of any class under item_bottom_line passes the lookup without a
   * cast failure.
   */
  @NonNull
  public final View bottomLine;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView selectedIcon;

  private ItemScooterLightsModeBinding(@NonNull RelativeLayout root, @NonNull View bottomLine,
      @NonNull TextView nameText, @NonNull ImageView selectedIcon) {
    this.root = root;
    this.bottomLine = bottomLine;
    this.nameText = nameText;
    this.selectedIcon = selectedIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemScooterLightsModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScooterLightsModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_scooter_lights_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScooterLightsModeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.item_bottom_line;
      // findChildViewById searches the children of rootView, not rootView itself, so an id placed
      // only on the root would not be found and bind would throw.
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.item_scooter_lights_name_tv;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.item_scooter_selected_iv;
      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }

      return new ItemScooterLightsModeBinding((RelativeLayout) rootView, bottomLine, nameText,
          selectedIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
