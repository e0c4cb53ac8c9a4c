/*
 * Binds the fragment_device_info_layout view tree: a RecyclerView plus an included top bar exposed
 * as its own LayoutCommTopBarBinding. inflate builds the root and attaches it if asked, then bind
 * looks up both children and constructs the binding. If a child is absent, bind throws a
 * NullPointerException naming the first id not found.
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

public final class FragmentDeviceInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView fDeviceInfoRv;

  /**
   * Holds the nested binding rather than the raw toolbar view, so callers reach the bar's children
   * through it.
   */
  @NonNull
  public final LayoutCommTopBarBinding fDeviceInfoToolbar;

  private FragmentDeviceInfoLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView fDeviceInfoRv, @NonNull LayoutCommTopBarBinding fDeviceInfoToolbar) {
    this.rootView = rootView;
    this.fDeviceInfoRv = fDeviceInfoRv;
    this.fDeviceInfoToolbar = fDeviceInfoToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater builds layout params for parent but leaves the root detached; the root is added
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_device_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceInfoLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.f_device_info_rv;
      RecyclerView fDeviceInfoRv = ViewBindings.findChildViewById(rootView, id);
      if (fDeviceInfoRv == null) {
        break missingId;
      }

      id = R.id.f_device_info_toolbar;
      // Fetched as a plain View because it is the root of the included bar; its concrete type is
      // left to LayoutCommTopBarBinding.bind.
      View fDeviceInfoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fDeviceInfoToolbar == null) {
        break missingId;
      }
      LayoutCommTopBarBinding binding_fDeviceInfoToolbar = LayoutCommTopBarBinding.bind(fDeviceInfoToolbar);

      // The cast requires the inflated root to be a ConstraintLayout, otherwise a
      // ClassCastException is thrown here.
      return new FragmentDeviceInfoLayoutBinding((ConstraintLayout) rootView, fDeviceInfoRv,
          binding_fDeviceInfoToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
