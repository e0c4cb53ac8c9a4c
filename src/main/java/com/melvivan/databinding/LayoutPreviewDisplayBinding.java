/*
 * Binds the preview display layout by inflating it straight into a required parent, then finding
 * one SquareFrameLayout among that parent's descendants. The parent becomes the binding's root.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.SquareFrameLayout;
import com.elnoto.R;

public final class LayoutPreviewDisplayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SquareFrameLayout displayContainer;

  private LayoutPreviewDisplayBinding(@NonNull View rootView,
      @NonNull SquareFrameLayout displayContainer) {
    this.rootView = rootView;
    this.displayContainer = displayContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Returns a binding rooted at parent rather than at a new view. The two-argument inflate
   * attaches the layout's views to parent, and bind is then called on parent.
   */
  @NonNull
  public static LayoutPreviewDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not checked at run time, so null is rejected explicitly before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_preview_display, parent);
    return LayoutPreviewDisplayBinding.bind(parent);
  }

  @NonNull
  public static LayoutPreviewDisplayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.preview_display_container;
      // If no descendant has this ID, the error path below reports preview_display_container by
      // name.
      SquareFrameLayout displayContainer = ViewBindings.findChildViewById(rootView, id);
      if (displayContainer == null) {
        break missingId;
      }

      return new LayoutPreviewDisplayBinding(rootView, displayContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
