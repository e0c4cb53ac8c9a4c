/*
 * Wraps the activity_preview layout so its views can be used without repeated lookups. inflate
 * builds the view tree from that resource and hands the root to bind. bind checks that three
 * required child views exist and stores them, with the root, in final fields. Callers then use
 * getRoot for the whole tree and the public fields for the parts.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView: bind casts the root itself into this field and does not
   * search for a child.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final FrameLayout emptyView;

  @NonNull
  public final TextView emptyViewContent;

  @NonNull
  public final FrameLayout previewContainer;

  private ActivityPreviewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
      @NonNull FrameLayout emptyView, @NonNull TextView emptyViewContent,
      @NonNull FrameLayout previewContainer) {
    this.rootView = rootView;
    this.layout = layout;
    this.emptyView = emptyView;
    this.emptyViewContent = emptyViewContent;
    this.previewContainer = previewContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of the parent, which bind
    // needs. The parent is still used for layout parameters.
    View root = inflater.inflate(R.layout.activity_preview, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent; with null this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported when it is missing.
    int id;
    // Lookups run in the order empty_view, empty_view_content, preview_container, and the first
    // one missing leaves the block. If empty_view and preview_container are both absent, the error
    // names only empty_view.
    missingId: {
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.empty_view;
      FrameLayout emptyView = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.empty_view);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.empty_view_content;
      TextView emptyViewContent = (TextView) ViewBindings.findChildViewById(rootView, R.id.empty_view_content);
      if (emptyViewContent == null) {
        break missingId;
      }

      id = R.id.preview_container;
      FrameLayout previewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.preview_container);
      if (previewContainer == null) {
        break missingId;
      }

      return new ActivityPreviewBinding((RelativeLayout) rootView, layout, emptyView,
          emptyViewContent, previewContainer);
    }
    // getResourceName returns the full package:type/entry name of the failed id. A found view of
    // the wrong type fails earlier, with ClassCastException at its cast.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
