/*
 * Binds the map bottom parameters views, three icons with three value texts inside a LinearLayout,
 * which are inflated straight into a caller-supplied parent. That parent, not an inflated root,
 * becomes the binding's root: inflate adds the layout's views to it and runs bind on it. bind
 * looks up seven required views by id in a fixed order and throws on the first one absent.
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

public final class LayoutRidingMapBottomParamsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView leftIv;

  @NonNull
  public final CustomFontTextView leftValueTv;

  @NonNull
  public final ImageView middleIv;

  @NonNull
  public final CustomFontTextView middleValueTv;

  @NonNull
  public final LinearLayout paramsLayout;

  @NonNull
  public final ImageView rightIv;

  @NonNull
  public final CustomFontTextView rightValueTv;

  private LayoutRidingMapBottomParamsBinding(@NonNull View rootView, @NonNull ImageView leftIv,
      @NonNull CustomFontTextView leftValueTv, @NonNull ImageView middleIv,
      @NonNull CustomFontTextView middleValueTv, @NonNull LinearLayout paramsLayout,
      @NonNull ImageView rightIv, @NonNull CustomFontTextView rightValueTv) {
    this.rootView = rootView;
    this.leftIv = leftIv;
    this.leftValueTv = leftValueTv;
    this.middleIv = middleIv;
    this.middleValueTv = middleValueTv;
    this.paramsLayout = paramsLayout;
    this.rightIv = rightIv;
    this.rightValueTv = rightValueTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRidingMapBottomParamsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is always attached to parent, so there is no unattached variant and a null parent
    // is rejected up front.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches when parent is non-null, and its return value is parent
    // itself, so it is dropped.
    inflater.inflate(R.layout.layout_riding_map_bottom_params, parent);
    // bind searches all of parent's children in order. If parent already holds another view with
    // an id such as left_iv or middle_iv, that earlier view is bound instead of the one just
    // added.
    return bind(parent);
  }

  @NonNull
  public static LayoutRidingMapBottomParamsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.left_iv;
      ImageView leftIv = ViewBindings.findChildViewById(rootView, id);
      if (leftIv == null) {
        break missingId;
      }

      id = R.id.left_value_tv;
      CustomFontTextView leftValueTv = ViewBindings.findChildViewById(rootView, id);
      if (leftValueTv == null) {
        break missingId;
      }

      id = R.id.middle_iv;
      ImageView middleIv = ViewBindings.findChildViewById(rootView, id);
      if (middleIv == null) {
        break missingId;
      }

      id = R.id.middle_value_tv;
      CustomFontTextView middleValueTv = ViewBindings.findChildViewById(rootView, id);
      if (middleValueTv == null) {
        break missingId;
      }

      id = R.id.riding_map_bottom_params_ll;
      LinearLayout paramsLayout = ViewBindings.findChildViewById(rootView, id);
      if (paramsLayout == null) {
        break missingId;
      }

      id = R.id.right_iv;
      ImageView rightIv = ViewBindings.findChildViewById(rootView, id);
      if (rightIv == null) {
        break missingId;
      }

      id = R.id.right_value_tv;
      CustomFontTextView rightValueTv = ViewBindings.findChildViewById(rootView, id);
      if (rightValueTv == null) {
        break missingId;
      }

      return new LayoutRidingMapBottomParamsBinding(rootView, leftIv, leftValueTv, middleIv,
          middleValueTv, paramsLayout, rightIv, rightValueTv);
    }
    // Example: with right_iv absent, the five earlier lookups have passed and id was last set to
    // R.id.right_iv, so its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
