/*
 * Binds the three child views that the fragment_riding_record_list layout must contain (a
 * RecyclerView, a CustomSwipeRefreshLayout and a TextView) under a RelativeLayout root. inflate
 * creates the tree and passes it to bind. bind checks each id in turn and either builds the
 * binding through the private constructor or throws, naming the first missing id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CustomSwipeRefreshLayout;
import com.elnoto.R;

public final class FragmentRidingRecordListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView fragRidingRecordListRv;

  @NonNull
  public final CustomSwipeRefreshLayout fragRidingRecordListSfl;

  @NonNull
  public final TextView notRidingDataTv;

  private FragmentRidingRecordListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView fragRidingRecordListRv,
      @NonNull CustomSwipeRefreshLayout fragRidingRecordListSfl,
      @NonNull TextView notRidingDataTv) {
    this.rootView = rootView;
    this.fragRidingRecordListRv = fragRidingRecordListRv;
    this.fragRidingRecordListSfl = fragRidingRecordListSfl;
    this.notRidingDataTv = notRidingDataTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRidingRecordListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRidingRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the inflated root; the view is attached by addView below
    // only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_riding_record_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRidingRecordListBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups matters only for the error. If the list and refresh views are both
    // absent, the RecyclerView id is set first, its lookup returns null, and that is the id
    // reported.
    missingId: {
      id = R.id.frag_riding_record_list_rv;
      // findChildViewById searches the whole subtree below rootView, so these views may be nested
      // at any depth. A match of the wrong class throws ClassCastException at this assignment.
      RecyclerView fragRidingRecordListRv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingRecordListRv == null) {
        break missingId;
      }

      id = R.id.frag_riding_record_list_sfl;
      CustomSwipeRefreshLayout fragRidingRecordListSfl = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingRecordListSfl == null) {
        break missingId;
      }

      id = R.id.not_riding_data_tv;
      TextView notRidingDataTv = ViewBindings.findChildViewById(rootView, id);
      if (notRidingDataTv == null) {
        break missingId;
      }

      // The root cast to RelativeLayout runs last, so a root of another type fails with
      // ClassCastException rather than the missing-view message.
      return new FragmentRidingRecordListBinding((RelativeLayout) rootView, fragRidingRecordListRv,
          fragRidingRecordListSfl, notRidingDataTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
