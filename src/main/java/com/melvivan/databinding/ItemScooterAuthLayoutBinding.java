/*
 * Binds the scooter-authorization row, giving typed access to a delete icon and two text views
 * alongside the RelativeLayout root. Inflation always goes through the three-argument inflate,
 * which builds item_scooter_auth_layout, attaches it only if asked, and calls bind. bind also
 * works on a view inflated elsewhere. Lookups run as delete icon, nameText, then snText, and the
 * first one that comes back null decides which id is reported.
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

public final class ItemScooterAuthLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView snText;

  private ItemScooterAuthLayoutBinding(@NonNull RelativeLayout root, @NonNull ImageView deleteIcon,
      @NonNull TextView nameText, @NonNull TextView snText) {
    this.root = root;
    this.deleteIcon = deleteIcon;
    this.nameText = nameText;
    this.snText = snText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemScooterAuthLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScooterAuthLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_scooter_auth_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScooterAuthLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // Each failed lookup breaks out while id still holds the id just tried; e.g. if the delete
    // icon and name views exist but snText does not, id is item_scooter_sn_tv when the block is
    // left.
    missingId: {
      id = R.id.act_scooter_del_iv;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.item_scooter_name_tv;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.item_scooter_sn_tv;
      TextView snText = ViewBindings.findChildViewById(rootView, id);
      if (snText == null) {
        break missingId;
      }

      return new ItemScooterAuthLayoutBinding((RelativeLayout) rootView, deleteIcon, nameText,
          snText);
    }
    // Turns the numeric id into its full resource name, so the message reads "Missing required
    // view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
