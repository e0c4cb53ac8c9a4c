/*
 * Gives typed access to the views of the row_awards layout after they are inflated straight into a
 * caller's parent. inflate requires a non-null parent, attaches the layout's views to it and binds
 * the parent itself, so getRoot returns that parent. bind finds four children by id and throws
 * when one is missing.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class RowAwardsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView awardsTv;

  @NonNull
  public final ImageView meAwardsIcon;

  @NonNull
  public final LinearLayout meAwardsLl;

  @NonNull
  public final RelativeLayout meMedalRl;

  private RowAwardsBinding(@NonNull View rootView, @NonNull TextView awardsTv,
      @NonNull ImageView meAwardsIcon, @NonNull LinearLayout meAwardsLl,
      @NonNull RelativeLayout meMedalRl) {
    this.rootView = rootView;
    this.awardsTv = awardsTv;
    this.meAwardsIcon = meAwardsIcon;
    this.meAwardsLl = meAwardsLl;
    this.meMedalRl = meMedalRl;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAwardsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This binding has no detached inflate mode, so a null parent is rejected with a
    // NullPointerException naming parent before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.row_awards, parent);
    return RowAwardsBinding.bind(parent);
  }

  @NonNull
  public static RowAwardsBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out with id set to the id just searched; lookups run awards_tv,
    // me_awards_icon, me_awards_ll, me_medal_rl, so if the last two are both missing, the message
    // names me_awards_ll.
    missingId: {
      id = R.id.awards_tv;
      TextView awardsTv = ViewBindings.findChildViewById(rootView, id);
      if (awardsTv == null) {
        break missingId;
      }

      id = R.id.me_awards_icon;
      ImageView meAwardsIcon = ViewBindings.findChildViewById(rootView, id);
      if (meAwardsIcon == null) {
        break missingId;
      }

      id = R.id.me_awards_ll;
      LinearLayout meAwardsLl = ViewBindings.findChildViewById(rootView, id);
      if (meAwardsLl == null) {
        break missingId;
      }

      id = R.id.me_medal_rl;
      RelativeLayout meMedalRl = ViewBindings.findChildViewById(rootView, id);
      if (meMedalRl == null) {
        break missingId;
      }

      return new RowAwardsBinding(rootView, awardsTv, meAwardsIcon, meAwardsLl, meMedalRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
