/*
 * Binds the track bottom parameters views, three icons, three track header value texts and their
 * LinearLayout, after inflating them directly into a caller's parent. The parent is the binding's
 * root: inflate attaches the layout's views to it and runs bind on it. bind checks seven ids in a
 * fixed order, returning a binding only if every one resolves and otherwise throwing with the name
 * of the first id not found.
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

public final class LayoutRidingTrackBottomParamsBinding implements ViewBinding {
  /**
   * The view bind received, usually the parent given to inflate. It is not cast, so its type is
   * unrestricted.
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
  public final CustomFontTextView trackHeaderLeftValueTv;

  @NonNull
  public final CustomFontTextView trackHeaderMiddleValueTv;

  @NonNull
  public final CustomFontTextView trackHeaderRightValueTv;

  private LayoutRidingTrackBottomParamsBinding(@NonNull View rootView, @NonNull ImageView leftIv,
      @NonNull ImageView middleIv, @NonNull LinearLayout paramsLayout, @NonNull ImageView rightIv,
      @NonNull CustomFontTextView trackHeaderLeftValueTv,
      @NonNull CustomFontTextView trackHeaderMiddleValueTv,
      @NonNull CustomFontTextView trackHeaderRightValueTv) {
    this.rootView = rootView;
    this.leftIv = leftIv;
    this.middleIv = middleIv;
    this.paramsLayout = paramsLayout;
    this.rightIv = rightIv;
    this.trackHeaderLeftValueTv = trackHeaderLeftValueTv;
    this.trackHeaderMiddleValueTv = trackHeaderMiddleValueTv;
    this.trackHeaderRightValueTv = trackHeaderRightValueTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRidingTrackBottomParamsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent cannot be null because the views are always attached into it; this overload has no
    // detached mode.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent. The return value, which is parent again, is not
    // needed.
    inflater.inflate(R.layout.layout_riding_track_bottom_params, parent);
    // Lookups run over every child of parent in order. Ids shared with other layouts, such as
    // left_iv, middle_iv and right_iv, bind to whichever matching view comes first if parent holds
    // several.
    return bind(parent);
  }

  @NonNull
  public static LayoutRidingTrackBottomParamsBinding bind(@NonNull View rootView) {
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

      id = R.id.riding_track_bottom_params_ll;
      LinearLayout paramsLayout = ViewBindings.findChildViewById(rootView, id);
      if (paramsLayout == null) {
        break missingId;
      }

      id = R.id.right_iv;
      ImageView rightIv = ViewBindings.findChildViewById(rootView, id);
      if (rightIv == null) {
        break missingId;
      }

      id = R.id.track_header_left_value_tv;
      CustomFontTextView trackHeaderLeftValueTv = ViewBindings.findChildViewById(rootView, id);
      if (trackHeaderLeftValueTv == null) {
        break missingId;
      }

      id = R.id.track_header_middle_value_tv;
      CustomFontTextView trackHeaderMiddleValueTv = ViewBindings.findChildViewById(rootView, id);
      if (trackHeaderMiddleValueTv == null) {
        break missingId;
      }

      id = R.id.track_header_right_value_tv;
      CustomFontTextView trackHeaderRightValueTv = ViewBindings.findChildViewById(rootView, id);
      if (trackHeaderRightValueTv == null) {
        break missingId;
      }

      return new LayoutRidingTrackBottomParamsBinding(rootView, leftIv, middleIv, paramsLayout,
          rightIv, trackHeaderLeftValueTv, trackHeaderMiddleValueTv, trackHeaderRightValueTv);
    }
    // Example: if track_header_middle_value_tv is missing, the first five lookups passed and id
    // was last set to that entry, so the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
