/*
 * Wraps the row_topic_theme_label layout, whose root is a single TextView. inflate builds it
 * detached, optionally adds it to a parent, then binds it. bind only checks for null and casts,
 * since there are no child views to find.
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

public final class RowTopicThemeLabelBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private RowTopicThemeLabelBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTopicThemeLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTopicThemeLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the view is added to parent only through the addView step below; a
    // true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.row_topic_theme_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTopicThemeLabelBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException.
    return new RowTopicThemeLabelBinding((TextView) rootView);
  }
}
