/*
 * Wraps the item_post_text layout, which has no child views bound by ID, leaving only the
 * LinearLayout root.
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

public final class ItemPostTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemPostTextBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created without being attached; attachToParent true adds it to parent
    // afterwards, so parent cannot be null in that case.
    View root = inflater.inflate(R.layout.item_post_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostTextBinding bind(@NonNull View rootView) {
    // Because nothing is looked up, binding rejects only a null root here, and a non-LinearLayout
    // root through the ClassCastException of the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemPostTextBinding((LinearLayout) rootView);
  }
}
