/*
 * Gives the fragment_cm_msg layout, a FrameLayout root wrapping one RecyclerView, a typed field
 * for that list. inflate produces the tree and passes it to bind. bind looks up frag_cm_rv and
 * returns a binding only if that view is found; otherwise it throws with the id's resource name.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class FragmentCmMsgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView fragCmRv;

  private FragmentCmMsgBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView fragCmRv) {
    this.rootView = rootView;
    this.fragCmRv = fragCmRv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCmMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCmMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done below, and parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_cm_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCmMsgBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // With a single lookup, any missing-view failure reports frag_cm_rv.
    missingId: {
      id = R.id.frag_cm_rv;
      // A view with this id that is not a RecyclerView throws ClassCastException at this
      // assignment.
      RecyclerView fragCmRv = ViewBindings.findChildViewById(rootView, id);
      if (fragCmRv == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout; any other root type throws ClassCastException.
      return new FragmentCmMsgBinding((FrameLayout) rootView, fragCmRv);
    }
    // getResourceName turns the int id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
