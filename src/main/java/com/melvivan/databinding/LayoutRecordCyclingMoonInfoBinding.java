/*
 * Wraps a layout made of a single TextView root. inflate creates it detached and adds it to parent
 * on request; bind casts the root once and stores it as both root and text.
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

public final class LayoutRecordCyclingMoonInfoBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  /**
   * Takes the same view twice; nothing in this class distinguishes rootView from text.
   */
  private LayoutRecordCyclingMoonInfoBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecordCyclingMoonInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecordCyclingMoonInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, parent only informs the layout parameters. Attaching requires
    // attachToParent true and a non-null parent.
    View root = inflater.inflate(R.layout.layout_record_cycling_moon_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecordCyclingMoonInfoBinding bind(@NonNull View rootView) {
    // Rejects null explicitly, since @NonNull is not checked at run time. A root that is not a
    // TextView fails at the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView text = (TextView) rootView;

    return new LayoutRecordCyclingMoonInfoBinding((TextView) rootView, text);
  }
}
