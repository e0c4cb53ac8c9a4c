/*
 * Binds a layout rooted in a PercentRelativeLayout to typed references for a LinearLayout and a
 * ViewPager. Both inflate overloads produce the view tree and call bind. bind looks up the two
 * children in order and constructs the binding only when both exist; otherwise it throws naming
 * the first absent id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.elnoto.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public final class ActivityLoadingGuideBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout root;

  @NonNull
  public final LinearLayout loadingDotLl;

  @NonNull
  public final ViewPager vpGuide;

  private ActivityLoadingGuideBinding(@NonNull PercentRelativeLayout root,
      @NonNull LinearLayout loadingDotLl, @NonNull ViewPager vpGuide) {
    this.root = root;
    this.loadingDotLl = loadingDotLl;
    this.vpGuide = vpGuide;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityLoadingGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadingGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params but is not attached by the inflater, so the returned
    // view is the new root. The addView that may follow needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_loading_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadingGuideBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Lookups run in order: loading_dot_ll, then vp_guide. If loading_dot_ll is missing, vp_guide
    // is never searched, and the exception names loading_dot_ll even if vp_guide is also absent.
    missingId: {
      id = R.id.loading_dot_ll;
      LinearLayout loadingDotLl = ViewBindings.findChildViewById(rootView, id);
      if (loadingDotLl == null) {
        break missingId;
      }

      id = R.id.vp_guide;
      ViewPager vpGuide = ViewBindings.findChildViewById(rootView, id);
      if (vpGuide == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the top view is not a PercentRelativeLayout.
      return new ActivityLoadingGuideBinding((PercentRelativeLayout) rootView, loadingDotLl,
          vpGuide);
    }
    // id holds whichever lookup broke out, and getResourceName turns it into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
