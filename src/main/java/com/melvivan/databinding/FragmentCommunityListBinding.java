/*
 * Gives the fragment_community_list layout typed fields: a FrameLayout root holding a
 * CommonExoSwipeRefreshLayout and a TextView. The inflate overloads produce the root and pass it
 * to bind. bind looks up community_list_srf and then empty_data_tv, and constructs the binding
 * only when both are present; otherwise it throws naming the first id not found.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CommonExoSwipeRefreshLayout;
import com.elnoto.R;

public final class FragmentCommunityListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CommonExoSwipeRefreshLayout communityListSrf;

  @NonNull
  public final TextView emptyDataTv;

  private FragmentCommunityListBinding(@NonNull FrameLayout rootView,
      @NonNull CommonExoSwipeRefreshLayout communityListSrf, @NonNull TextView emptyDataTv) {
    this.rootView = rootView;
    this.communityListSrf = communityListSrf;
    this.emptyDataTv = emptyDataTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunityListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. The parent only provides layout params, and it must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_community_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommunityListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // If neither view were present, the error would name community_list_srf, because it is checked
    // first.
    missingId: {
      id = R.id.community_list_srf;
      CommonExoSwipeRefreshLayout communityListSrf = ViewBindings.findChildViewById(rootView, id);
      if (communityListSrf == null) {
        break missingId;
      }

      id = R.id.empty_data_tv;
      // A view with this id that is not a TextView throws ClassCastException at this assignment.
      TextView emptyDataTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyDataTv == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws before the binding is built.
      return new FragmentCommunityListBinding((FrameLayout) rootView, communityListSrf,
          emptyDataTv);
    }
    // Resolves the numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
