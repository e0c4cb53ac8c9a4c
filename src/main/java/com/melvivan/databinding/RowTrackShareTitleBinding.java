/*
 * Wraps a layout whose root is a single TextView, exposed both as the root and as the public title
 * field. inflate builds it detached, optionally adds it to a parent, then binds it. bind checks
 * for null and casts, with no id lookup.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnoto.R;

public final class RowTrackShareTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  private RowTrackShareTitleBinding(@NonNull TextView rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTrackShareTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTrackShareTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_track_share_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTrackShareTitleBinding bind(@NonNull View rootView) {
    // @NonNull is not checked at run time, hence this explicit test.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // title and rootView are the same object, so setting text through either changes the one view.
    TextView title = (TextView) rootView;

    return new RowTrackShareTitleBinding((TextView) rootView, title);
  }
}
