/*
 * Holds typed references to a layout with a SquareFrameLayout root and one ImageView child.
 * inflate builds the layout detached, optionally adds it to a parent, then calls bind. bind finds
 * the ImageView by id and throws, naming the id, if it is missing.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.SquareFrameLayout;
import com.elnoto.R;

public final class RowTrackShowImageBinding implements ViewBinding {
  @NonNull
  private final SquareFrameLayout rootView;

  @NonNull
  public final ImageView rowTrackShareIv;

  private RowTrackShowImageBinding(@NonNull SquareFrameLayout rootView,
      @NonNull ImageView rowTrackShareIv) {
    this.rootView = rootView;
    this.rowTrackShareIv = rowTrackShareIv;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTrackShowImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTrackShowImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_track_show_image, parent, false);
    // attachToParent true requires a non-null parent; the one-argument inflate always passes null
    // and false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTrackShowImageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.row_track_share_iv;
      ImageView rowTrackShareIv = ViewBindings.findChildViewById(rootView, id);
      if (rowTrackShareIv == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds, so a missing child is reported before a
      // wrong root type would surface as ClassCastException.
      return new RowTrackShowImageBinding((SquareFrameLayout) rootView, rowTrackShareIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
