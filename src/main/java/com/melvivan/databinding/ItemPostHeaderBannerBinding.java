/*
 * Turns the item_post_header_banner layout into a typed holder. inflate builds the view tree and
 * passes its root to bind. bind finds the ad recycler and page indicator by ID and throws a
 * NullPointerException naming the first one absent. The root must be a FrameLayout, and it also
 * serves as the container field.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.HorizontalRecyclerView;
import com.melvivan.widget.PageIndicatorView;
import com.elnoto.R;

public final class ItemPostHeaderBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HorizontalRecyclerView adRecycler;

  @NonNull
  public final PageIndicatorView adIndicator;

  /**
   * Not looked up by ID: bind casts the root itself, so this is the same object that getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout container;

  private ItemPostHeaderBannerBinding(@NonNull FrameLayout rootView,
      @NonNull HorizontalRecyclerView adRecycler, @NonNull PageIndicatorView adIndicator,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.adRecycler = adRecycler;
    this.adIndicator = adIndicator;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostHeaderBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostHeaderBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but the root is not attached here; with attachToParent
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_post_header_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostHeaderBannerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id first, so a break leaves id at the first missing view; for example,
    // R.id.ad_rcv is reported even when both views are absent.
    missingId: {
      id = R.id.ad_rcv;
      HorizontalRecyclerView adRecycler = ViewBindings.findChildViewById(rootView, id);
      if (adRecycler == null) {
        break missingId;
      }

      id = R.id.item_ad_indicator;
      PageIndicatorView adIndicator = ViewBindings.findChildViewById(rootView, id);
      if (adIndicator == null) {
        break missingId;
      }

      FrameLayout container = (FrameLayout) rootView;

      return new ItemPostHeaderBannerBinding((FrameLayout) rootView, adRecycler, adIndicator,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
