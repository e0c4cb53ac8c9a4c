/*
 * Wraps the account-manager layout's two required child views in typed final fields, so callers
 * get them without repeated lookups. Both inflate forms build the layout without attaching it and
 * then pass the root to bind. bind can also be called directly on a root that was inflated
 * elsewhere. The private constructor runs only after bind has found every child.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityAcccountManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout cancelAccountRl;

  @NonNull
  public final ImageView meArrowIv;

  /**
   * Private, so every instance comes from bind, which has already rejected null views.
   */
  private ActivityAcccountManagerBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout cancelAccountRl, @NonNull ImageView meArrowIv) {
    this.rootView = rootView;
    this.cancelAccountRl = cancelAccountRl;
    this.meArrowIv = meArrowIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAcccountManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAcccountManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to give the root layout parameters; attaching is done by addView
    // below, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_acccount_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAcccountManagerBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.cancel_account_rl;
      RelativeLayout cancelAccountRl = ViewBindings.findChildViewById(rootView, id);
      if (cancelAccountRl == null) {
        break missingId;
      }

      id = R.id.me_arrow_iv;
      ImageView meArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (meArrowIv == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new ActivityAcccountManagerBinding((LinearLayout) rootView, cancelAccountRl,
          meArrowIv);
    }
    // If cancel_account_rl is found but me_arrow_iv is not, id still holds R.id.me_arrow_iv, so
    // the message names that resource, ending in id/me_arrow_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
