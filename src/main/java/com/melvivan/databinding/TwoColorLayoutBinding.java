/*
 * Holds typed references to a layout with a LinearLayout root and two ImageViews. inflate builds
 * it detached, optionally adds it to a parent, then calls bind. bind finds both ImageViews by id,
 * throws naming the first one missing, and casts the root to LinearLayout only after both are
 * found.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class TwoColorLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from color_picker_2_iv, which is looked up before color_picker_iv.
   */
  @NonNull
  public final ImageView colorPicker2Iv;

  @NonNull
  public final ImageView colorPickerIv;

  private TwoColorLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView colorPicker2Iv, @NonNull ImageView colorPickerIv) {
    this.rootView = rootView;
    this.colorPicker2Iv = colorPicker2Iv;
    this.colorPickerIv = colorPickerIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoColorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoColorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.two_color_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoColorLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null lookup breaks out with id still set; if both ids are absent, only color_picker_2_iv
    // is named since it is checked first.
    missingId: {
      id = R.id.color_picker_2_iv;
      ImageView colorPicker2Iv = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker2Iv == null) {
        break missingId;
      }

      id = R.id.color_picker_iv;
      ImageView colorPickerIv = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerIv == null) {
        break missingId;
      }

      return new TwoColorLayoutBinding((LinearLayout) rootView, colorPicker2Iv, colorPickerIv);
    }
    // getResourceName expands the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
