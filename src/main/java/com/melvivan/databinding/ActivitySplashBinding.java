/*
 * Binds the splash layout. inflate loads R.layout.activity_splash, and bind resolves five required
 * descendants, among them a ViewStub, before the private constructor stores them with the
 * FrameLayout root. A missing id ends in a NullPointerException naming the first one checked;
 * otherwise every field is non-null. Views are captured at bind time, so later changes to the
 * hierarchy are not reflected in the fields.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView actSplashDesIv;

  /**
   * Typed as plain View, so only View methods are usable without a cast.
   */
  @NonNull
  public final View actSplashDivideLine;

  @NonNull
  public final ImageView actSplashLogoIv;

  @NonNull
  public final RelativeLayout actSplashRootLl;

  /**
   * Refers to the stub as found at bind time. ViewStub.inflate replaces the stub in its parent, so
   * afterwards this field holds a detached stub, and a second inflate on it throws
   * IllegalStateException.
   */
  @NonNull
  public final ViewStub adVs;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull ImageView actSplashDesIv,
      @NonNull View actSplashDivideLine, @NonNull ImageView actSplashLogoIv,
      @NonNull RelativeLayout actSplashRootLl, @NonNull ViewStub adVs) {
    this.rootView = rootView;
    this.actSplashDesIv = actSplashDesIv;
    this.actSplashDivideLine = actSplashDivideLine;
    this.actSplashLogoIv = actSplashLogoIv;
    this.actSplashRootLl = actSplashRootLl;
    this.adVs = adVs;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.act_splash_des_iv;
      ImageView actSplashDesIv = ViewBindings.findChildViewById(rootView, id);
      if (actSplashDesIv == null) {
        break missingId;
      }

      id = R.id.act_splash_divide_line;
      View actSplashDivideLine = ViewBindings.findChildViewById(rootView, id);
      if (actSplashDivideLine == null) {
        break missingId;
      }

      id = R.id.act_splash_logo_iv;
      ImageView actSplashLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (actSplashLogoIv == null) {
        break missingId;
      }

      id = R.id.act_splash_root_ll;
      RelativeLayout actSplashRootLl = ViewBindings.findChildViewById(rootView, id);
      if (actSplashRootLl == null) {
        break missingId;
      }

      // bind must run before the stub is inflated. Once the stub is replaced, ad_vs is no longer
      // under the root unless the inflated view takes over that id, so this lookup returns null
      // and bind throws naming ad_vs.
      id = R.id.ad_vs;
      ViewStub adVs = ViewBindings.findChildViewById(rootView, id);
      if (adVs == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a FrameLayout.
      return new ActivitySplashBinding((FrameLayout) rootView, actSplashDesIv, actSplashDivideLine,
          actSplashLogoIv, actSplashRootLl, adVs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
