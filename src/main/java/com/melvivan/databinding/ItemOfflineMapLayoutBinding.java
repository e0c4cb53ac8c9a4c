/*
 * Binds a RelativeLayout row from item_offline_map_layout to seven children: three TextViews, two
 * ImageViews, a CircleProgressView and a plain divider View. bind looks them up in a fixed order
 * and returns a binding only when every lookup succeeds; a missing child ends the search and is
 * reported by resource name in a NullPointerException. The inflate overloads only create the row,
 * optionally attach it, and delegate to bind.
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

import com.melvivan.widget.CircleProgressView;
import com.elnoto.R;

public final class ItemOfflineMapLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cityText;

  @NonNull
  public final CircleProgressView progressView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView downloadingStateText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final ImageView switchIcon;

  /**
   * Bound from state_iv, the only id in this class without the item_ prefix and the last one
   * looked up in bind.
   */
  @NonNull
  public final ImageView stateIcon;

  private ItemOfflineMapLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView cityText,
      @NonNull CircleProgressView progressView, @NonNull View divider,
      @NonNull TextView downloadingStateText, @NonNull TextView sizeText,
      @NonNull ImageView switchIcon, @NonNull ImageView stateIcon) {
    this.rootView = rootView;
    this.cityText = cityText;
    this.progressView = progressView;
    this.divider = divider;
    this.downloadingStateText = downloadingStateText;
    this.sizeText = sizeText;
    this.switchIcon = switchIcon;
    this.stateIcon = stateIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfflineMapLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfflineMapLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent serves only as a layout-params source here; with attachToParent true it must be
    // non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.item_offline_map_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfflineMapLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    // Lookup order is item_city_tv, item_offline_map_cpv, item_offline_map_divide,
    // item_offline_map_downloading_state_tv, item_offline_map_size_tv, item_offline_map_switch_iv,
    // state_iv; the first null one is the id reported.
    missingId: {
      id = R.id.item_city_tv;
      TextView cityText = ViewBindings.findChildViewById(rootView, id);
      if (cityText == null) {
        break missingId;
      }

      id = R.id.item_offline_map_cpv;
      // The lookup's generic result is assigned to the declared type, so a child under this id of
      // another class fails with ClassCastException instead of returning null.
      CircleProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.item_offline_map_divide;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.item_offline_map_downloading_state_tv;
      TextView downloadingStateText = ViewBindings.findChildViewById(rootView, id);
      if (downloadingStateText == null) {
        break missingId;
      }

      id = R.id.item_offline_map_size_tv;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.item_offline_map_switch_iv;
      ImageView switchIcon = ViewBindings.findChildViewById(rootView, id);
      if (switchIcon == null) {
        break missingId;
      }

      id = R.id.state_iv;
      ImageView stateIcon = ViewBindings.findChildViewById(rootView, id);
      if (stateIcon == null) {
        break missingId;
      }

      // Needs the root to be a RelativeLayout; the seven children found are stored as final public
      // fields.
      return new ItemOfflineMapLayoutBinding((RelativeLayout) rootView, cityText, progressView,
          divider, downloadingStateText, sizeText, switchIcon, stateIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
