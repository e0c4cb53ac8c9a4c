/*
 * Binds the dialog_device_guide_viewpager_item layout, a FrameLayout root holding one ImageView,
 * to a final field. The inflate overloads produce the root and pass it to bind, which throws a
 * NullPointerException naming iv_guide_image if that view is absent.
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

public final class DialogDeviceGuideViewpagerItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView guideImage;

  private DialogDeviceGuideViewpagerItemBinding(@NonNull FrameLayout root,
      @NonNull ImageView guideImage) {
    this.root = root;
    this.guideImage = guideImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogDeviceGuideViewpagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, for callers that place the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceGuideViewpagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed regardless. parent only supplies layout params, and attachToParent true
    // requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.dialog_device_guide_viewpager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceGuideViewpagerItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.iv_guide_image;
      ImageView guideImage = ViewBindings.findChildViewById(rootView, id);
      if (guideImage == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new DialogDeviceGuideViewpagerItemBinding((FrameLayout) rootView, guideImage);
    }
    // With only one lookup, id can only be iv_guide_image here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
