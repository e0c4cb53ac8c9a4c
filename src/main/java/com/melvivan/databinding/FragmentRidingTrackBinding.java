/*
 * Binds the seven child views that the fragment_riding_track layout must contain (a FrameLayout,
 * five ImageViews and a ViewStub) under a CoordinatorLayout root. inflate builds the tree and
 * delegates to bind. bind checks the ids in order and throws, naming the first one not found. Only
 * when all seven exist does it construct the binding, so every field of a returned object is
 * non-null.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class FragmentRidingTrackBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Only the FrameLayout itself is bound. Views placed inside it later are not reachable through
   * this object.
   */
  @NonNull
  public final FrameLayout fragMapContainer;

  @NonNull
  public final ImageView fragRidingQxIv;

  @NonNull
  public final ImageView fragRidingTrackBackIv;

  @NonNull
  public final ImageView fragRidingTrackChartIv;

  @NonNull
  public final ImageView fragRidingTrackShareIv;

  @NonNull
  public final ImageView fragRidingTrackSwitchIv;

  /**
   * Holds the stub, not what it inflates. After ViewStub.inflate the stub is removed from its
   * parent, so this reference no longer points into the visible tree, and inflating it again
   * throws.
   */
  @NonNull
  public final ViewStub sharePromptVtb;

  private FragmentRidingTrackBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout fragMapContainer, @NonNull ImageView fragRidingQxIv,
      @NonNull ImageView fragRidingTrackBackIv, @NonNull ImageView fragRidingTrackChartIv,
      @NonNull ImageView fragRidingTrackShareIv, @NonNull ImageView fragRidingTrackSwitchIv,
      @NonNull ViewStub sharePromptVtb) {
    this.rootView = rootView;
    this.fragMapContainer = fragMapContainer;
    this.fragRidingQxIv = fragRidingQxIv;
    this.fragRidingTrackBackIv = fragRidingTrackBackIv;
    this.fragRidingTrackChartIv = fragRidingTrackChartIv;
    this.fragRidingTrackShareIv = fragRidingTrackShareIv;
    this.fragRidingTrackSwitchIv = fragRidingTrackSwitchIv;
    this.sharePromptVtb = sharePromptVtb;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRidingTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRidingTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the inflated root; attaching happens only in the branch
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_riding_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRidingTrackBinding bind(@NonNull View rootView) {
    int id;
    // Worked case: if only share_prompt_vtb is missing, the first six lookups pass, id ends as
    // share_prompt_vtb, and the message names it.
    missingId: {
      id = R.id.frag_map_container;
      FrameLayout fragMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragMapContainer == null) {
        break missingId;
      }

      id = R.id.frag_riding_qx_iv;
      ImageView fragRidingQxIv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingQxIv == null) {
        break missingId;
      }

      id = R.id.frag_riding_track_back_iv;
      ImageView fragRidingTrackBackIv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingTrackBackIv == null) {
        break missingId;
      }

      id = R.id.frag_riding_track_chart_iv;
      ImageView fragRidingTrackChartIv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingTrackChartIv == null) {
        break missingId;
      }

      id = R.id.frag_riding_track_share_iv;
      ImageView fragRidingTrackShareIv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingTrackShareIv == null) {
        break missingId;
      }

      id = R.id.frag_riding_track_switch_iv;
      ImageView fragRidingTrackSwitchIv = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingTrackSwitchIv == null) {
        break missingId;
      }

      id = R.id.share_prompt_vtb;
      // This lookup fails once the stub has been inflated, because the stub removes itself from
      // its parent. bind therefore has to run on a tree where the stub is still uninflated.
      ViewStub sharePromptVtb = ViewBindings.findChildViewById(rootView, id);
      if (sharePromptVtb == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after all seven lookups succeed. A root of
      // another type throws ClassCastException here.
      return new FragmentRidingTrackBinding((CoordinatorLayout) rootView, fragMapContainer,
          fragRidingQxIv, fragRidingTrackBackIv, fragRidingTrackChartIv, fragRidingTrackShareIv,
          fragRidingTrackSwitchIv, sharePromptVtb);
    }
    // getResourceName turns the failing id into its full resource name, so the message is readable
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
