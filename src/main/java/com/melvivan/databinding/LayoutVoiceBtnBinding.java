/*
 * Wraps the layout_voice_btn layout, whose root is the only view it exposes. inflate creates the
 * tree, optionally adds it to a parent and hands the root to bind, which wraps it without looking
 * up any children.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnoto.R;

public final class LayoutVoiceBtnBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout layout;

  private LayoutVoiceBtnBinding(@NonNull RelativeLayout rootLayout,
      @NonNull RelativeLayout layout) {
    this.rootLayout = rootLayout;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LayoutVoiceBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoiceBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false, and attachToParent is honoured by the addView call
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_voice_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoiceBtnBinding bind(@NonNull View rootView) {
    // A null rootView fails here with a NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is exposed as layout, so both fields refer to the same object. A root that
    // is not a RelativeLayout throws ClassCastException at this cast.
    RelativeLayout layout = (RelativeLayout) rootView;

    return new LayoutVoiceBtnBinding((RelativeLayout) rootView, layout);
  }
}
