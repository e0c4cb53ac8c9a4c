/*
 * Binds the demo_percent_thr layout, a PercentRelativeLayout root, to six children: the
 * launch_ride, loading_bottom_tv and loading_top_tv TextViews, a centre ImageView, and a privacy
 * LinearLayout and privacy TextView. The inflate overloads inflate the layout and delegate to
 * bind, which can also take a root built elsewhere. bind checks the six IDs in a fixed order and
 * stops at the first absent one, so a returned binding has all six views and a failure names only
 * one.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public final class DemoPercentThrBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final TextView launchRideView;

  @NonNull
  public final TextView bottomText;

  @NonNull
  public final ImageView centerImage;

  @NonNull
  public final TextView topText;

  @NonNull
  public final LinearLayout privacyLayout;

  @NonNull
  public final TextView privacyText;

  private DemoPercentThrBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull TextView launchRideView, @NonNull TextView bottomText,
      @NonNull ImageView centerImage, @NonNull TextView topText,
      @NonNull LinearLayout privacyLayout, @NonNull TextView privacyText) {
    this.rootView = rootView;
    this.launchRideView = launchRideView;
    this.bottomText = bottomText;
    this.centerImage = centerImage;
    this.topText = topText;
    this.privacyLayout = privacyLayout;
    this.privacyText = privacyText;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DemoPercentThrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DemoPercentThrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; with attachToParent true the root is added to parent
    // afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.demo_percent_thr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DemoPercentThrBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    missingId: {
      // Order matters only for the error. Example: if both loading_bottom_tv and privacy_tv are
      // missing, the search breaks at loading_bottom_tv, the second check, and only that name is
      // reported.
      id = R.id.launch_ride;
      TextView launchRideView = ViewBindings.findChildViewById(rootView, R.id.launch_ride);
      if (launchRideView == null) {
        break missingId;
      }

      id = R.id.loading_bottom_tv;
      TextView bottomText = ViewBindings.findChildViewById(rootView, R.id.loading_bottom_tv);
      if (bottomText == null) {
        break missingId;
      }

      id = R.id.loading_center_iv;
      ImageView centerImage = ViewBindings.findChildViewById(rootView, R.id.loading_center_iv);
      if (centerImage == null) {
        break missingId;
      }

      id = R.id.loading_top_tv;
      TextView topText = ViewBindings.findChildViewById(rootView, R.id.loading_top_tv);
      if (topText == null) {
        break missingId;
      }

      // privacy_ll and privacy_tv are each looked up from rootView, so each only has to lie
      // beneath the root; how they are nested is not checked.
      id = R.id.privacy_ll;
      LinearLayout privacyLayout = ViewBindings.findChildViewById(rootView, R.id.privacy_ll);
      if (privacyLayout == null) {
        break missingId;
      }

      id = R.id.privacy_tv;
      TextView privacyText = ViewBindings.findChildViewById(rootView, R.id.privacy_tv);
      if (privacyText == null) {
        break missingId;
      }

      // The cast requires a PercentRelativeLayout root and throws ClassCastException otherwise.
      return new DemoPercentThrBinding((PercentRelativeLayout) rootView, launchRideView, bottomText,
          centerImage, topText, privacyLayout, privacyText);
    }
    // getResourceName turns the last id tried into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
