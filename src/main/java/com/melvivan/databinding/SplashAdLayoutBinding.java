/*
 * Holds typed references to a layout with a FrameLayout root holding a SimpleDraweeView and two
 * TextViews. inflate builds the layout detached, optionally adds it to a parent, then calls bind.
 * bind looks up the three views by id in order, throws naming the first one missing, and casts the
 * root only after all are found.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnoto.R;

public final class SplashAdLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView adSdv;

  @NonNull
  public final TextView countdownTimeTv;

  @NonNull
  public final TextView learnMoreTv;

  private SplashAdLayoutBinding(@NonNull FrameLayout rootView, @NonNull SimpleDraweeView adSdv,
      @NonNull TextView countdownTimeTv, @NonNull TextView learnMoreTv) {
    this.rootView = rootView;
    this.adSdv = adSdv;
    this.countdownTimeTv = countdownTimeTv;
    this.learnMoreTv = learnMoreTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent without
    // adding it. attachToParent decides whether it is added below, and true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.splash_ad_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashAdLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookup order is ad_sdv, countdown_time_tv, learn_more_tv, and a null result breaks out with
    // id on that view. With only learn_more_tv absent, the message names it.
    missingId: {
      id = R.id.ad_sdv;
      SimpleDraweeView adSdv = ViewBindings.findChildViewById(rootView, id);
      if (adSdv == null) {
        break missingId;
      }

      id = R.id.countdown_time_tv;
      TextView countdownTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (countdownTimeTv == null) {
        break missingId;
      }

      id = R.id.learn_more_tv;
      TextView learnMoreTv = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreTv == null) {
        break missingId;
      }

      return new SplashAdLayoutBinding((FrameLayout) rootView, adSdv, countdownTimeTv, learnMoreTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
