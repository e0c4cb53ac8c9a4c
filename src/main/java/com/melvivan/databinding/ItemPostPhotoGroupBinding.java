/*
 * Turns the item_post_photo_group layout into a typed holder for a content frame, a horizontal
 * photo recycler and a preview-count text view. inflate builds the tree and passes its root to
 * bind. bind resolves the three children by ID and throws a NullPointerException naming the first
 * absent one. The root must be a LinearLayout.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.HorizontalRecyclerView;
import com.melvivan.widget.PicturePreviewTextView;
import com.elnoto.R;

public final class ItemPostPhotoGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final HorizontalRecyclerView photoRecycler;

  @NonNull
  public final PicturePreviewTextView previewCount;

  private ItemPostPhotoGroupBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull HorizontalRecyclerView photoRecycler,
      @NonNull PicturePreviewTextView previewCount) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.photoRecycler = photoRecycler;
    this.previewCount = previewCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostPhotoGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostPhotoGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params without attaching; attaching happens next only if requested,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.item_post_photo_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostPhotoGroupBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so the message after the block can name the failing view;
    // checks run content frame, then recycler, then preview count, and the first miss ends the
    // search.
    missingId: {
      id = R.id.item_group_content_fl;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.item_post_photo_rv;
      HorizontalRecyclerView photoRecycler = ViewBindings.findChildViewById(rootView, id);
      if (photoRecycler == null) {
        break missingId;
      }

      id = R.id.pic_preview_count_tv;
      PicturePreviewTextView previewCount = ViewBindings.findChildViewById(rootView, id);
      if (previewCount == null) {
        break missingId;
      }

      return new ItemPostPhotoGroupBinding((LinearLayout) rootView, contentFrame, photoRecycler,
          previewCount);
    }
    // getResourceName gives the full package:type/entry name, so a missing recycler shows up as
    // the qualified item_post_photo_rv name after the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
