/*
 * Binds the fragment_lts layout to three typed fields, a TextView, a RecyclerView and an
 * ImageView, under a ConstraintLayout root. inflate inflates the layout and passes the root to
 * bind, which looks each view up by its frag_lts ID and throws, naming the first one that is
 * absent.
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

public final class FragmentLtsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView funcTv;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final ImageView tpIv;

  private FragmentLtsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView funcTv,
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
  public static FragmentLtsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLtsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root proper layout parameters and keeps
    // the returned view the layout root; the addView below attaches only on request and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_lts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLtsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each ID is set before its lookup, so a break leaves id naming the missing view for the
    // message below.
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

      // Throws ClassCastException if the layout's top element is not a ConstraintLayout.
      return new FragmentLtsBinding((ConstraintLayout) rootView, funcTv, rv, tpIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
