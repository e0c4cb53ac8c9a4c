/*
 * Gives the fragment_comm_device_info layout, a ConstraintLayout root with one RecyclerView, a
 * typed field for that list. The inflate overloads build the tree and pass the root to bind. bind
 * finds frag_comm_info_rv, then either wraps root and list in a new binding or throws a
 * NullPointerException naming the absent id.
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

public final class FragmentCommDeviceInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView fragCommInfoRv;

  private FragmentCommDeviceInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView fragCommInfoRv) {
    this.rootView = rootView;
    this.fragCommInfoRv = fragCommInfoRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached; the parent, if any, only provides layout params until addView
    // attaches it.
    View root = inflater.inflate(R.layout.fragment_comm_device_info, parent, false);
    if (attachToParent) {
      // parent must be non-null here, because attaching dereferences it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommDeviceInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Only one view is required, so a failure always names frag_comm_info_rv.
    missingId: {
      id = R.id.frag_comm_info_rv;
      // The typed assignment throws ClassCastException if the view with this id is not a
      // RecyclerView.
      RecyclerView fragCommInfoRv = ViewBindings.findChildViewById(rootView, id);
      if (fragCommInfoRv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws before any binding exists.
      return new FragmentCommDeviceInfoBinding((ConstraintLayout) rootView, fragCommInfoRv);
    }
    // Converts the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
