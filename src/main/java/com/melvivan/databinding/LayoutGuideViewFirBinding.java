/*
 * Gives typed access to the LinearLayout root of a layout that exposes no child views, so bind
 * only null-checks and casts. Both inflate overloads inflate detached, optionally attach and end
 * in bind.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnoto.R;

public final class LayoutGuideViewFirBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutGuideViewFirBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGuideViewFirBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must set layout params when adding the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGuideViewFirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. If attaching is requested on the next lines, parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.layout_guide_view_fir, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGuideViewFirBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check is the only validation. A root that is not a
    // LinearLayout fails in the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutGuideViewFirBinding((LinearLayout) rootView);
  }
}
