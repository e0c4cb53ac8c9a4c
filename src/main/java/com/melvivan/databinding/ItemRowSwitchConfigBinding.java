/*
 * Binds the switch-config row, exposing its split line, switch icon, title text and row container
 * as typed fields. Either inflate overload builds the item_row_switch_config view and passes it to
 * bind. bind resolves three child ids in order and throws at the first that is missing, naming it.
 * The root view fills two fields: it is stored both as root and as switchLayout, so the two always
 * refer to the same RelativeLayout.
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

public final class ItemRowSwitchConfigBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final View splitLine;

  @NonNull
  public final ImageView switchIcon;

  /**
   * Same object as root; bind fills it from the cast root view, not from an id lookup.
   */
  @NonNull
  public final RelativeLayout switchLayout;

  @NonNull
  public final TextView titleText;

  private ItemRowSwitchConfigBinding(@NonNull RelativeLayout root, @NonNull View splitLine,
      @NonNull ImageView switchIcon, @NonNull RelativeLayout switchLayout,
      @NonNull TextView titleText) {
    this.root = root;
    this.splitLine = splitLine;
    this.switchIcon = switchIcon;
    this.switchLayout = switchLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemRowSwitchConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRowSwitchConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_row_switch_config, parent, false);
    // A true attachToParent with a null parent throws NullPointerException on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRowSwitchConfigBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.item_split_v;
      View splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      id = R.id.item_switch_iv;
      ImageView switchIcon = ViewBindings.findChildViewById(rootView, id);
      if (switchIcon == null) {
        break missingId;
      }

      // No lookup happens here, so this step can never break out of the block; it reuses the root
      // view, and a root that is not a RelativeLayout throws ClassCastException.
      RelativeLayout switchLayout = (RelativeLayout) rootView;

      id = R.id.item_title_tv;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ItemRowSwitchConfigBinding((RelativeLayout) rootView, splitLine, switchIcon,
          switchLayout, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
