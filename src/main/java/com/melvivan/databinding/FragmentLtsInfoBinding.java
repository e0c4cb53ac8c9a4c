/*
 * Gives typed access to the views of the fragment_lts_info layout: a TextView, a RecyclerView and
 * an ImageView beneath a ConstraintLayout root. It looks them up with the same three frag_lts IDs
 * that the fragment_lts binding uses. Callers inflate through inflate or bind an existing root;
 * either way, bind either returns a fully filled object or throws.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class FragmentLtsInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView funcTv;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final ImageView tpIv;

  private FragmentLtsInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView funcTv,
      @NonNull RecyclerView rv, @NonNull ImageView tpIv) {
    this.rootView = rootView;
    this.funcTv = funcTv;
    this.rv = rv;
    this.tpIv = tpIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLtsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLtsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root even when parent is given; attaching happens
    // only below, and only if requested.
    View root = inflater.inflate(R.layout.fragment_lts_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLtsInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookups run in field order and stop at the first null, so when several views are missing
    // only the first is reported: frag_lts_func_tv before frag_lts_rv before frag_lts_tp_iv.
    missingId: {
      id = R.id.frag_lts_func_tv;
      TextView funcTv = ViewBindings.findChildViewById(rootView, id);
      if (funcTv == null) {
        break missingId;
      }

      id = R.id.frag_lts_rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.frag_lts_tp_iv;
      ImageView tpIv = ViewBindings.findChildViewById(rootView, id);
      if (tpIv == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new FragmentLtsInfoBinding((ConstraintLayout) rootView, funcTv, rv, tpIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the ID held in id when the block was left.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
