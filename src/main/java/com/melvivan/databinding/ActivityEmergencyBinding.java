/*
 * Binds a layout with a LinearLayout root that holds one FrameLayout content container, exposing
 * that container as a field. inflate builds the tree and defers to bind, which either finds the
 * container or throws naming its id.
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

public final class ActivityEmergencyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by act_emergency_content_fl under the root; it is never null once an instance exists,
   * since bind constructs only after the lookup succeeds.
   */
  @NonNull
  public final FrameLayout actEmergencyContentFl;

  private ActivityEmergencyBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout actEmergencyContentFl) {
    this.rootView = rootView;
    this.actEmergencyContentFl = actEmergencyContentFl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmergencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmergencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_emergency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmergencyBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // With a single required view the block has two exits: return on success, or fall through to
    // the throw with id set to the container's id.
    missingId: {
      id = R.id.act_emergency_content_fl;
      FrameLayout actEmergencyContentFl = ViewBindings.findChildViewById(rootView, id);
      if (actEmergencyContentFl == null) {
        break missingId;
      }

      // Throws ClassCastException if the supplied root is not a LinearLayout.
      return new ActivityEmergencyBinding((LinearLayout) rootView, actEmergencyContentFl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
