/*
 * Binds the common_exo_refresh_layout view tree, which is inflated straight into a caller-given
 * parent rather than under a top view of its own. The only inflate method adds the layout's views
 * to parent, then binds parent itself. The binding's root is the parent, and only two children are
 * looked up: a custom recycler view and a custom swipe-refresh layout.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.module.community.view.DynamicExoRecyclerView;
import com.melvivan.widget.CustomSwipeRefreshLayout;
import com.elnoto.R;

public final class CommonExoRefreshLayoutBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate (or whatever view bind was given), not a view created from
   * the layout; that is why it is typed only as View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final DynamicExoRecyclerView commRefreshRecyclerView;

  @NonNull
  public final CustomSwipeRefreshLayout commRefreshSfr;

  private CommonExoRefreshLayoutBinding(@NonNull View rootView,
      @NonNull DynamicExoRecyclerView commRefreshRecyclerView,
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
  public static CommonExoRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly even though it is marked @NonNull, because the layout's views have
    // nowhere to go without a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent; its return value is ignored
    // because bind works from parent directly.
    inflater.inflate(R.layout.common_exo_refresh_layout, parent);
    // bind searches all of parent, including any views parent already held before this inflate.
    return bind(parent);
  }

  @NonNull
  public static CommonExoRefreshLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.comm_refresh_recycler_view;
      DynamicExoRecyclerView commRefreshRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (commRefreshRecyclerView == null) {
        break missingId;
      }

      id = R.id.comm_refresh_sfr;
      CustomSwipeRefreshLayout commRefreshSfr = ViewBindings.findChildViewById(rootView, id);
      if (commRefreshSfr == null) {
        break missingId;
      }

      // Passes rootView without a cast, so any View type is accepted as root.
      return new CommonExoRefreshLayoutBinding(rootView, commRefreshRecyclerView, commRefreshSfr);
    }
    // Reached only when one of the two lookups failed, with id naming that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
