/*
 * Binds the team-number row, exposing backIcon and numText over a RelativeLayout root. Both
 * inflate overloads go through the three-argument one, which builds item_team_num and calls bind.
 * bind checks the back icon before the text, so when both are missing only item_num_back_iv is
 * reported.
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

public final class ItemTeamNumBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView numText;

  /**
   * Private, so bind is the only way to get an instance, and its checks for missing views cannot
   * be skipped.
   */
  private ItemTeamNumBinding(@NonNull RelativeLayout root, @NonNull ImageView backIcon,
      @NonNull TextView numText) {
    this.root = root;
    this.backIcon = backIcon;
    this.numText = numText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemTeamNumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeamNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when a parent is given, so the row is added once,
    // below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_team_num, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeamNumBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.item_num_back_iv;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.item_num_tv;
      TextView numText = ViewBindings.findChildViewById(rootView, id);
      if (numText == null) {
        break missingId;
      }

      return new ItemTeamNumBinding((RelativeLayout) rootView, backIcon, numText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
