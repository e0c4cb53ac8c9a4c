/*
 * Binds the fragment_picture_preview layout, whose only bound child is a zoomable ImageViewTouch
 * from the imagezoom library, to a typed field. inflate builds the layout and passes its root to
 * bind, which finds the image view by id and fails with a NullPointerException naming the id when
 * it is absent.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public final class FragmentPicturePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageViewTouch fragPreviewImage;

  /**
   * Private, so bind is the only caller and the image reference is already known to be non-null.
   */
  private FragmentPicturePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageViewTouch fragPreviewImage) {
    this.rootView = rootView;
    this.fragPreviewImage = fragPreviewImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPicturePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static FragmentPicturePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_picture_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The one required view is looked up inside the labeled block; a null result breaks to the error
   * path instead of building the binding.
   */
  @NonNull
  public static FragmentPicturePreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frag_preview_image;
      ImageViewTouch fragPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (fragPreviewImage == null) {
        break missingId;
      }

      // The cast requires the root of the given tree to be a ConstraintLayout and throws
      // ClassCastException otherwise.
      return new FragmentPicturePreviewBinding((ConstraintLayout) rootView, fragPreviewImage);
    }
    // id can only be R.id.frag_preview_image here, since it is the one lookup that can break out
    // of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
