/*
 * Binds the color_picker layout: a RelativeLayout holding a custom ColorPlateView, a hue image and
 * two cursor images. inflate hands the parsed top view to bind. bind finds all four children by ID
 * in a fixed order, and a failed lookup ends in a NullPointerException naming that ID. Callers
 * work with the picker through the returned fields and getRoot.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.colorpicker.ColorPlateView;
import com.elnoto.R;

public final class ColorPickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView colorHueCursorIv;

  @NonNull
  public final ImageView colorPickerCursorIv;

  /**
   * Custom view type; the layout must declare this ID on a ColorPlateView, not on a plain View.
   */
  @NonNull
  public final ColorPlateView colorPickerView;

  @NonNull
  public final ImageView hueIv;

  private ColorPickerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView colorHueCursorIv,
      @NonNull ImageView colorPickerCursorIv, @NonNull ColorPlateView colorPickerView,
      @NonNull ImageView hueIv) {
    this.rootView = rootView;
    this.colorHueCursorIv = colorHueCursorIv;
    this.colorPickerCursorIv = colorPickerCursorIv;
    this.colorPickerView = colorPickerView;
    this.hueIv = hueIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so root is the layout's own RelativeLayout; any attaching
    // is done by the explicit addView below.
    View root = inflater.inflate(R.layout.color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPickerBinding bind(@NonNull View rootView) {
    // Assigned before every break, so the error path always reports the lookup that failed.
    int id;
    missingId: {
      id = R.id.color_hue_cursor_iv;
      ImageView colorHueCursorIv = ViewBindings.findChildViewById(rootView, id);
      if (colorHueCursorIv == null) {
        break missingId;
      }

      id = R.id.color_picker_cursor_iv;
      ImageView colorPickerCursorIv = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerCursorIv == null) {
        break missingId;
      }

      id = R.id.color_picker_view;
      // The generic lookup casts its result to the assigned type, so a view of another class under
      // this ID throws ClassCastException rather than breaking out.
      ColorPlateView colorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = R.id.hue_iv;
      ImageView hueIv = ViewBindings.findChildViewById(rootView, id);
      if (hueIv == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root cast here needs the layout's top
      // view to be a RelativeLayout.
      return new ColorPickerBinding((RelativeLayout) rootView, colorHueCursorIv, colorPickerCursorIv,
          colorPickerView, hueIv);
    }
    // Resolves the failed numeric ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
