/*
 * Binds the one_color_layout layout, a FrameLayout root holding a single color picker image.
 * inflate inflates the layout and passes the root to bind. bind looks up color_picker_iv and
 * either returns a binding holding it or throws a NullPointerException carrying that id's resource
 * name.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class OneColorLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final ImageView colorPickerImage;

  private OneColorLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView colorPickerImage) {
    this.rootLayout = rootView;
    this.colorPickerImage = colorPickerImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static OneColorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OneColorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.one_color_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneColorLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // With only one lookup, id can only hold color_picker_iv when the block is left, so the
      // error always names that view.
      id = R.id.color_picker_iv;
      ImageView colorPickerImage = ViewBindings.findChildViewById(rootView, R.id.color_picker_iv);
      if (colorPickerImage == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type fails here with a
      // ClassCastException even though the image was found.
      return new OneColorLayoutBinding((FrameLayout) rootView, colorPickerImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
