/*
 * Binds two RecyclerViews, rv_content and rv_index, that the
 * layout_alphabetical_index_recycler_view layout places directly into a parent the caller
 * supplies. The layout has no root of its own here: inflate attaches into parent and then binds
 * parent itself, so getRoot returns that parent.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class LayoutAlphabeticalIndexRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final RecyclerView rvIndex;

  private LayoutAlphabeticalIndexRecyclerViewBinding(@NonNull View rootView,
      @NonNull RecyclerView rvContent, @NonNull RecyclerView rvIndex) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.rvIndex = rvIndex;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAlphabeticalIndexRecyclerViewBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches only when it is given a root, and bind needs that root to
    // search, so a null parent is rejected before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root this overload attaches to parent; its return value is ignored because
    // bind searches parent for the two lists.
    inflater.inflate(R.layout.layout_alphabetical_index_recycler_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutAlphabeticalIndexRecyclerViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.rv_index;
      RecyclerView rvIndex = ViewBindings.findChildViewById(rootView, id);
      if (rvIndex == null) {
        break missingId;
      }

      // rootView is kept as a plain View, so any view containing both lists by id can be bound,
      // not only one made by inflate.
      return new LayoutAlphabeticalIndexRecyclerViewBinding(rootView, rvContent, rvIndex);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
