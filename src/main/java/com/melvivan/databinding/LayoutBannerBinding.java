/*
 * Binds the layout_banner layout, whose top view is a RelativeLayout, to a LinearLayout and a
 * RecyclerView found beneath it. inflate builds the tree and passes its root to bind, which looks
 * up layout_banner_point_container and then layout_banner_rcv. A binding is returned only when
 * both exist; otherwise bind throws, naming the first one missing.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class LayoutBannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final LinearLayout layoutBannerPointContainer;

  @NonNull
  public final RecyclerView layoutBannerRcv;

  private LayoutBannerBinding(@NonNull RelativeLayout root,
      @NonNull LinearLayout layoutBannerPointContainer, @NonNull RecyclerView layoutBannerRcv) {
    this.root = root;
    this.layoutBannerPointContainer = layoutBannerPointContainer;
    this.layoutBannerRcv = layoutBannerRcv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the banner's own RelativeLayout; attaching,
    // when asked, is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.layout_banner_point_container;
      LinearLayout layoutBannerPointContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerPointContainer == null) {
        break missingId;
      }

      id = R.id.layout_banner_rcv;
      RecyclerView layoutBannerRcv = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerRcv == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast throws ClassCastException if rootView
      // is not a RelativeLayout.
      return new LayoutBannerBinding((RelativeLayout) rootView, layoutBannerPointContainer,
          layoutBannerRcv);
    }
    // If layout_banner_point_container is absent the search stops there, so the message names it
    // even when layout_banner_rcv is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
