/*
 * Binds the activtiy_image_transition layout, whose top view is a FrameLayout holding a ViewPager,
 * an indicator container and an overlay view. inflate hands the parsed top view to bind. bind
 * reuses the root as one field and looks up the other three children in order. It throws a
 * NullPointerException naming the first ID it cannot find.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.elnoto.R;

public final class ActivtiyImageTransitionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, exposed under its own name because the root carries an ID of its own
   * in the layout.
   */
  @NonNull
  public final FrameLayout actImageTransitionRoot;

  @NonNull
  public final ViewPager actViewpage;

  @NonNull
  public final LinearLayout indicatorPointContainer;

  @NonNull
  public final View viewOverlay;

  private ActivtiyImageTransitionBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout actImageTransitionRoot, @NonNull ViewPager actViewpage,
      @NonNull LinearLayout indicatorPointContainer, @NonNull View viewOverlay) {
    this.rootView = rootView;
    this.actImageTransitionRoot = actImageTransitionRoot;
    this.actViewpage = actViewpage;
    this.indicatorPointContainer = indicatorPointContainer;
    this.viewOverlay = viewOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivtiyImageTransitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivtiyImageTransitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activtiy_image_transition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivtiyImageTransitionBinding bind(@NonNull View rootView) {
    // Assigned before every break below, so the error path always has the ID of the failed lookup.
    int id;
    missingId: {
      // Taken from the root with a cast, so this field needs no lookup and can never trigger the
      // missing-ID path.
      FrameLayout actImageTransitionRoot = (FrameLayout) rootView;

      id = R.id.act_viewpage;
      ViewPager actViewpage = ViewBindings.findChildViewById(rootView, id);
      if (actViewpage == null) {
        break missingId;
      }

      id = R.id.indicator_point_container;
      LinearLayout indicatorPointContainer = ViewBindings.findChildViewById(rootView, id);
      if (indicatorPointContainer == null) {
        break missingId;
      }

      id = R.id.view_overlay;
      // Typed as plain View, so a view of any class with this ID satisfies the lookup.
      View viewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlay == null) {
        break missingId;
      }

      return new ActivtiyImageTransitionBinding((FrameLayout) rootView, actImageTransitionRoot,
          actViewpage, indicatorPointContainer, viewOverlay);
    }
    // Reached only by a break, with id still set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
