/*
 * Binds the multi_color_layout layout: a ConstraintLayout root holding an inner ConstraintLayout
 * and eight color picker image views, exposed as typed fields. The inflate overloads inflate the
 * layout and pass the root to bind. bind looks up all nine ids and builds an instance only if
 * every one is found; otherwise it throws a NullPointerException with the resource name of the
 * first id that came back null. The instance keeps the views it was given and never searches
 * again.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class MultiColorLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * The numbered pickers run from 2 to 8; the picker with no number in its id is colorPickerImage,
   * declared last of the image fields.
   */
  @NonNull
  public final ImageView colorPicker2Image;

  @NonNull
  public final ImageView colorPicker3Image;

  @NonNull
  public final ImageView colorPicker4Image;

  @NonNull
  public final ImageView colorPicker5Image;

  @NonNull
  public final ImageView colorPicker6Image;

  @NonNull
  public final ImageView colorPicker7Image;

  @NonNull
  public final ImageView colorPicker8Image;

  @NonNull
  public final ImageView colorPickerImage;

  /**
   * A second ConstraintLayout, separate from the root; the root itself is reachable only through
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout firstLayout;

  /**
   * Private, so only bind can create an instance, and only after all nine lookups succeed.
   */
  private MultiColorLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView colorPicker2Image, @NonNull ImageView colorPicker3Image,
      @NonNull ImageView colorPicker4Image, @NonNull ImageView colorPicker5Image,
      @NonNull ImageView colorPicker6Image, @NonNull ImageView colorPicker7Image,
      @NonNull ImageView colorPicker8Image, @NonNull ImageView colorPickerImage,
      @NonNull ConstraintLayout firstLayout) {
    this.rootLayout = rootView;
    this.colorPicker2Image = colorPicker2Image;
    this.colorPicker3Image = colorPicker3Image;
    this.colorPicker4Image = colorPicker4Image;
    this.colorPicker5Image = colorPicker5Image;
    this.colorPicker6Image = colorPicker6Image;
    this.colorPicker7Image = colorPicker7Image;
    this.colorPicker8Image = colorPicker8Image;
    this.colorPickerImage = colorPickerImage;
    this.firstLayout = firstLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static MultiColorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiColorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root, because attachToRoot is false. When
    // attachToParent is true the root is added after inflation, so bind always receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.multi_color_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiColorLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run 2 through 8, then color_picker_iv, then first_cl. This order only decides
      // which id is named when several are missing: with color_picker_iv and first_cl both absent,
      // the message names color_picker_iv.
      id = R.id.color_picker_2_iv;
      ImageView colorPicker2Image = ViewBindings.findChildViewById(rootView, R.id.color_picker_2_iv);
      if (colorPicker2Image == null) {
        break missingId;
      }

      id = R.id.color_picker_3_iv;
      ImageView colorPicker3Image = ViewBindings.findChildViewById(rootView, R.id.color_picker_3_iv);
      if (colorPicker3Image == null) {
        break missingId;
      }

      id = R.id.color_picker_4_iv;
      ImageView colorPicker4Image = ViewBindings.findChildViewById(rootView, R.id.color_picker_4_iv);
      if (colorPicker4Image == null) {
        break missingId;
      }

      id = R.id.color_picker_5_iv;
      ImageView colorPicker5Image = ViewBindings.findChildViewById(rootView, R.id.color_picker_5_iv);
      if (colorPicker5Image == null) {
        break missingId;
      }

      id = R.id.color_picker_6_iv;
      ImageView colorPicker6Image = ViewBindings.findChildViewById(rootView, R.id.color_picker_6_iv);
      if (colorPicker6Image == null) {
        break missingId;
      }

      id = R.id.color_picker_7_iv;
      ImageView colorPicker7Image = ViewBindings.findChildViewById(rootView, R.id.color_picker_7_iv);
      if (colorPicker7Image == null) {
        break missingId;
      }

      id = R.id.color_picker_8_iv;
      ImageView colorPicker8Image = ViewBindings.findChildViewById(rootView, R.id.color_picker_8_iv);
      if (colorPicker8Image == null) {
        break missingId;
      }

      // color_picker_iv is the same id that OneColorLayoutBinding looks up, so both layouts expose
      // a picker under that one id.
      id = R.id.color_picker_iv;
      ImageView colorPickerImage = ViewBindings.findChildViewById(rootView, R.id.color_picker_iv);
      if (colorPickerImage == null) {
        break missingId;
      }

      id = R.id.first_cl;
      ConstraintLayout firstLayout = ViewBindings.findChildViewById(rootView, R.id.first_cl);
      if (firstLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout. Binding some other view
      // whose children carry these ids fails here with a ClassCastException.
      return new MultiColorLayoutBinding((ConstraintLayout) rootView, colorPicker2Image,
          colorPicker3Image, colorPicker4Image, colorPicker5Image, colorPicker6Image,
          colorPicker7Image, colorPicker8Image, colorPickerImage, firstLayout);
    }
    // The numeric id left by the break is turned into its full resource name, so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
