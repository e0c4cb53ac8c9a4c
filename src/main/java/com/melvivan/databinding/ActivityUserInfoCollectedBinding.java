/*
 * Binds R.layout.activity_user_info_collected, which includes a shared top bar. bind finds a
 * RecyclerView, the top bar's root view and a hint TextView, wraps the top bar in its own
 * LayoutCommTopBarBinding, and stores all three with the ConstraintLayout root. A missing id among
 * the three throws a NullPointerException naming the first one checked.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityUserInfoCollectedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvUserInfoCollected;

  /**
   * A nested binding, so the top bar's own views are reached through this field rather than
   * directly on this class.
   */
  @NonNull
  public final LayoutCommTopBarBinding topBar;

  @NonNull
  public final TextView tvHint;

  private ActivityUserInfoCollectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvUserInfoCollected, @NonNull LayoutCommTopBarBinding topBar,
      @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.rvUserInfoCollected = rvUserInfoCollected;
    this.topBar = topBar;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserInfoCollectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfoCollectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user_info_collected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserInfoCollectedBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.rv_user_info_collected;
      RecyclerView rvUserInfoCollected = ViewBindings.findChildViewById(rootView, id);
      if (rvUserInfoCollected == null) {
        break missingId;
      }

      id = R.id.top_bar;
      // Looked up as plain View, since typing and resolving the top bar's children is left to the
      // nested binding built next.
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      // The nested bind runs before tv_hint is checked. If tv_hint is missing, this binding is
      // built and then dropped when the throw below fires, and any exception from the nested bind
      // surfaces first.
      LayoutCommTopBarBinding binding_topBar = LayoutCommTopBarBinding.bind(topBar);

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityUserInfoCollectedBinding((ConstraintLayout) rootView,
          rvUserInfoCollected, binding_topBar, tvHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
