/*
 * Binds the award-notification layout: three TextViews, an ImageView and a view typed only as
 * View, all under a FrameLayout root. Construction always runs inflate, then bind, then the
 * private constructor. bind stops at the first child it cannot find and turns that child's id into
 * an exception message, so it never returns a binding with some views missing.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityAwardNotifyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView awardDesTv;

  @NonNull
  public final ImageView awardIv;

  @NonNull
  public final TextView awardNameTv;

  @NonNull
  public final TextView awardViewTv;

  /**
   * Typed as plain View, so any view class under particle_view is accepted, and callers must cast
   * it to use anything beyond View methods.
   */
  @NonNull
  public final View particleView;

  private ActivityAwardNotifyBinding(@NonNull FrameLayout rootView, @NonNull TextView awardDesTv,
      @NonNull ImageView awardIv, @NonNull TextView awardNameTv, @NonNull TextView awardViewTv,
      @NonNull View particleView) {
    this.rootView = rootView;
    this.awardDesTv = awardDesTv;
    this.awardIv = awardIv;
    this.awardNameTv = awardNameTv;
    this.awardViewTv = awardViewTv;
    this.particleView = particleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAwardNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAwardNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created without being attached, and addView adds it only when requested;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_award_notify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAwardNotifyBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.award_des_tv;
      TextView awardDesTv = ViewBindings.findChildViewById(rootView, id);
      if (awardDesTv == null) {
        break missingId;
      }

      id = R.id.award_iv;
      ImageView awardIv = ViewBindings.findChildViewById(rootView, id);
      if (awardIv == null) {
        break missingId;
      }

      id = R.id.award_name_tv;
      TextView awardNameTv = ViewBindings.findChildViewById(rootView, id);
      if (awardNameTv == null) {
        break missingId;
      }

      id = R.id.award_view_tv;
      TextView awardViewTv = ViewBindings.findChildViewById(rootView, id);
      if (awardViewTv == null) {
        break missingId;
      }

      id = R.id.particle_view;
      // Because the expected type is View, any view with this id passes; only its absence triggers
      // the break.
      View particleView = ViewBindings.findChildViewById(rootView, id);
      if (particleView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout at the top of the layout; any other root throws a
      // ClassCastException.
      return new ActivityAwardNotifyBinding((FrameLayout) rootView, awardDesTv, awardIv,
          awardNameTv, awardViewTv, particleView);
    }
    // If the first four children exist but particle_view does not, id equals R.id.particle_view
    // here, and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
