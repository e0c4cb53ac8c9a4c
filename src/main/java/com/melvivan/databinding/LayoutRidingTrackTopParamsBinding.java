/*
 * Binds the track top parameters views, three icons and three track value texts within a
 * LinearLayout, after the layout is inflated directly into a caller's parent. The binding's root
 * is that parent: inflate adds the layout's views into it and runs bind over it. bind resolves
 * seven ids in a fixed order, building the binding only if all are present and otherwise throwing
 * for the first id it misses.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CustomFontTextView;
import com.elnoto.R;

public final class LayoutRidingTrackTopParamsBinding implements ViewBinding {
  /**
   * The view handed to bind, normally the parent from inflate. It is never cast, so any View is
   * accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView leftIv;

  @NonNull
  public final ImageView middleIv;

  @NonNull
  public final LinearLayout paramsLayout;

  @NonNull
  public final ImageView rightIv;

  @NonNull
  public final CustomFontTextView trackLeftValueTv;

  @NonNull
  public final CustomFontTextView trackMiddleValueTv;

  @NonNull
  public final CustomFontTextView trackRightValueTv;

  private LayoutRidingTrackTopParamsBinding(@NonNull View rootView, @NonNull ImageView leftIv,
      @NonNull ImageView middleIv, @NonNull LinearLayout paramsLayout, @NonNull ImageView rightIv,
      @NonNull CustomFontTextView trackLeftValueTv,
      @NonNull CustomFontTextView trackMiddleValueTv,
      @NonNull CustomFontTextView trackRightValueTv) {
    this.rootView = rootView;
    this.leftIv = leftIv;
    this.middleIv = middleIv;
    this.paramsLayout = paramsLayout;
    this.rightIv = rightIv;
    this.trackLeftValueTv = trackLeftValueTv;
    this.trackMiddleValueTv = trackMiddleValueTv;
    this.trackRightValueTv = trackRightValueTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRidingTrackTopParamsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // There is no detached mode: the layout always goes into parent, so a null parent is refused
    // before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root the two-argument inflate attaches and returns parent, which is why the
    // result is ignored.
    inflater.inflate(R.layout.layout_riding_track_top_params, parent);
    // Binding scans all of parent's children in order. If parent also holds another layout using
    // left_iv, middle_iv or right_iv, the earlier matching view is bound.
    return bind(parent);
  }

  @NonNull
  public static LayoutRidingTrackTopParamsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.left_iv;
      ImageView leftIv = ViewBindings.findChildViewById(rootView, id);
      if (leftIv == null) {
        break missingId;
      }

      id = R.id.middle_iv;
      ImageView middleIv = ViewBindings.findChildViewById(rootView, id);
      if (middleIv == null) {
        break missingId;
      }

      id = R.id.riding_track_top_params_ll;
      LinearLayout paramsLayout = ViewBindings.findChildViewById(rootView, id);
      if (paramsLayout == null) {
        break missingId;
      }

      id = R.id.right_iv;
      ImageView rightIv = ViewBindings.findChildViewById(rootView, id);
      if (rightIv == null) {
        break missingId;
      }

      id = R.id.track_left_value_tv;
      CustomFontTextView trackLeftValueTv = ViewBindings.findChildViewById(rootView, id);
      if (trackLeftValueTv == null) {
        break missingId;
      }

      id = R.id.track_middle_value_tv;
      CustomFontTextView trackMiddleValueTv = ViewBindings.findChildViewById(rootView, id);
      if (trackMiddleValueTv == null) {
        break missingId;
      }

      id = R.id.track_right_value_tv;
      CustomFontTextView trackRightValueTv = ViewBindings.findChildViewById(rootView, id);
      if (trackRightValueTv == null) {
        break missingId;
      }

      return new LayoutRidingTrackTopParamsBinding(rootView, leftIv, middleIv, paramsLayout,
          rightIv, trackLeftValueTv, trackMiddleValueTv, trackRightValueTv);
    }
    // Example: with riding_track_top_params_ll missing, left_iv and middle_iv were found and id
    // still holds that entry, so its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
