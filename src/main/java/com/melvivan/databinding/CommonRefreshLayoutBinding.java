/*
 * Binds the common_refresh_layout view tree, which is inflated directly into a caller-given
 * parent. The layout has no top view of its own, so inflate adds its views to parent and then
 * binds parent. This type matches CommonExoRefreshLayoutBinding except that the list is a plain
 * RecyclerView. bind throws a NullPointerException naming the first of the two IDs it cannot find.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CustomSwipeRefreshLayout;
import com.elnoto.R;

public final class CommonRefreshLayoutBinding implements ViewBinding {
  /**
   * The parent passed to inflate, or the view given to bind; not created from this layout, so no
   * cast is applied.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView commRefreshRecyclerView;

  @NonNull
  public final CustomSwipeRefreshLayout commRefreshSfr;

  private CommonRefreshLayoutBinding(@NonNull View rootView,
      @NonNull RecyclerView commRefreshRecyclerView,
      @NonNull CustomSwipeRefreshLayout commRefreshSfr) {
    this.rootView = rootView;
    this.commRefreshRecyclerView = commRefreshRecyclerView;
    this.commRefreshSfr = commRefreshSfr;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit guard despite @NonNull; the layout cannot be added without a parent, so this fails
    // early with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the layout's views to parent; the returned view is unused because the binding is
    // built from parent.
    inflater.inflate(R.layout.common_refresh_layout, parent);
    // Binding parent means lookups also see any views parent held before this call.
    return bind(parent);
  }

  @NonNull
  public static CommonRefreshLayoutBinding bind(@NonNull View rootView) {
    // Set before each of the two lookups, so the error path reports whichever one failed.
    int id;
    missingId: {
      id = R.id.comm_refresh_recycler_view;
      RecyclerView commRefreshRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (commRefreshRecyclerView == null) {
        break missingId;
      }

      id = R.id.comm_refresh_sfr;
      CustomSwipeRefreshLayout commRefreshSfr = ViewBindings.findChildViewById(rootView, id);
      if (commRefreshSfr == null) {
        break missingId;
      }

      // Accepts any View as root, since no cast is applied.
      return new CommonRefreshLayoutBinding(rootView, commRefreshRecyclerView, commRefreshSfr);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
