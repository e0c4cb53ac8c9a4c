/*
 * Binds a layout with a RelativeLayout root that holds a ViewPager, a LinearLayout container and
 * two image views. Both inflate overloads inflate the layout detached, optionally add it to a
 * parent and then hand it to bind. bind looks up the four children in a fixed order and stops at
 * the first one absent, throwing with its resource name. A returned binding therefore always has
 * all four references set.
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
import androidx.viewpager.widget.ViewPager;

import com.elnoto.R;

public final class LayoutDeviceHelmetDisplayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager helmetPager;

  @NonNull
  public final LinearLayout pointContainer;

  @NonNull
  public final ImageView pointLeft;

  @NonNull
  public final ImageView pointRight;

  private LayoutDeviceHelmetDisplayBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewPager helmetPager, @NonNull LinearLayout pointContainer,
      @NonNull ImageView pointLeft, @NonNull ImageView pointRight) {
    this.rootView = rootView;
    this.helmetPager = helmetPager;
    this.pointContainer = pointContainer;
    this.pointLeft = pointLeft;
    this.pointRight = pointRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceHelmetDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the root without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceHelmetDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the call returns the layout's own root.
    // parent is consulted only for layout params.
    View root = inflater.inflate(R.layout.layout_device_helmet_display, parent, false);
    // attachToParent true with a null parent would fail at addView, so callers pairing true with a
    // parent must pass one.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceHelmetDisplayBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    // The lookup order is pager, container, left image, right image. Only the first missing child
    // is reported, even if several are absent.
    missingId: {
      id = R.id.device_helmet_vp;
      ViewPager helmetPager = ViewBindings.findChildViewById(rootView, id);
      if (helmetPager == null) {
        break missingId;
      }

      id = R.id.ll_point_container;
      LinearLayout pointContainer = ViewBindings.findChildViewById(rootView, id);
      if (pointContainer == null) {
        break missingId;
      }

      id = R.id.point_iv_left;
      ImageView pointLeft = ViewBindings.findChildViewById(rootView, id);
      if (pointLeft == null) {
        break missingId;
      }

      id = R.id.point_iv_right;
      ImageView pointRight = ViewBindings.findChildViewById(rootView, id);
      if (pointRight == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws after all children were found.
      return new LayoutDeviceHelmetDisplayBinding((RelativeLayout) rootView, helmetPager,
          pointContainer, pointLeft, pointRight);
    }
    // id still holds the failing lookup's id, giving for example the name of point_iv_left when
    // only that image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
