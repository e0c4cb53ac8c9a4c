/*
 * Binds the fragment_light_mode layout, whose ConstraintLayout root holds a single RecyclerView.
 * inflate builds the tree and passes the root to bind, which looks up light_mode_rv and throws,
 * naming it, if it is absent.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class FragmentLightModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView lightModeList;

  private FragmentLightModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView lightModeList) {
    this.rootView = rootView;
    this.lightModeList = lightModeList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLightModeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's
    // layout_ attributes in the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLightModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_light_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLightModeBinding bind(@NonNull View rootView) {
    // Each ID is noted before its lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.light_mode_rv;
      // The RecyclerView must sit below the root. If light_mode_rv were on the root itself, this
      // lookup would return null and bind would throw.
      RecyclerView lightModeList = ViewBindings.findChildViewById(rootView, id);
      if (lightModeList == null) {
        break missingId;
      }

      // The cast happens only after the lookup succeeds, so a root that is not a ConstraintLayout
      // yields ClassCastException, not the missing-ID message.
      return new FragmentLightModeBinding((ConstraintLayout) rootView, lightModeList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
