/*
 * Wraps the activity_riding_display layout, a LinearLayout root holding one required FrameLayout.
 * inflate builds the tree and passes it to bind. bind returns a binding holding that container, or
 * throws NullPointerException naming its id if it is missing.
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

import com.elnoto.R;

public final class ActivityRidingDisplayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout displayContainer;

  private ActivityRidingDisplayBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout displayContainer) {
    this.rootView = rootView;
    this.displayContainer = displayContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRidingDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRidingDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the root LinearLayout, not the parent, so the cast in bind holds.
    View root = inflater.inflate(R.layout.activity_riding_display, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true makes this call throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRidingDisplayBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported when it is missing.
    int id;
    // With a single lookup, the error path can only ever report act_riding_display_container.
    missingId: {
      id = R.id.act_riding_display_container;
      FrameLayout displayContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.act_riding_display_container);
      if (displayContainer == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, and a container that is
      // not a FrameLayout throws at the lookup cast above.
      return new ActivityRidingDisplayBinding((LinearLayout) rootView, displayContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
