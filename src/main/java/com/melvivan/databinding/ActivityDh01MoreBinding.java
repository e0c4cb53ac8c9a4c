/*
 * Wraps an inflated layout whose root is a LinearLayout and keeps typed references to two
 * RelativeLayout children, so callers reach them without repeated lookups. Both inflate overloads
 * build the view tree and pass it to bind. bind finds each required child by id and either
 * constructs the binding or throws naming the first id it could not find.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityDh01MoreBinding implements ViewBinding {
  /**
   * The same view that bind received, cast to LinearLayout; getRoot hands it back unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * 地图
   */
  @NonNull
  public final RelativeLayout dh01Map;

  /**
   * 设备升级
   */
  @NonNull
  public final RelativeLayout dh01Ota;

  private ActivityDh01MoreBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout dh01Map, @NonNull RelativeLayout dh01Ota) {
    this.rootView = rootView;
    this.dh01Map = dh01Map;
    this.dh01Ota = dh01Ota;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDh01MoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attaching, so the returned view is the layout root
   * rather than parent. parent still supplies the root's layout params, and a null parent with
   * attachToParent true fails at addView.
   */
  @NonNull
  public static ActivityDh01MoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dh01_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDh01MoreBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Children are checked in field order, dh01_map then dh01_ota, so when both are absent only
    // dh01_map is reported.
    missingId: {
      id = R.id.dh01_map;
      RelativeLayout dh01Map = ViewBindings.findChildViewById(rootView, id);
      if (dh01Map == null) {
        break missingId;
      }

      id = R.id.dh01_ota;
      RelativeLayout dh01Ota = ViewBindings.findChildViewById(rootView, id);
      if (dh01Ota == null) {
        break missingId;
      }

      return new ActivityDh01MoreBinding((LinearLayout) rootView, dh01Map, dh01Ota);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
