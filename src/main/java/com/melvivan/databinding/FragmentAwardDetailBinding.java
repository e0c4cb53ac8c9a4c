/*
 * Wraps the award detail layout so callers reach its four text views, its image and its top
 * guideline through typed fields instead of repeated id lookups. Both inflate overloads lead into
 * bind. bind resolves every required child once and builds an immutable holder, or stops with an
 * exception that names the missing child. A caller inflates or binds once, keeps the instance, and
 * uses getRoot as the view to display.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

/**
 * All view references are resolved and null-checked at bind time, so the fields need no null
 * checks afterwards.
 */
public final class FragmentAwardDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView awardActivityTv;

  @NonNull
  public final TextView awardDateTv;

  @NonNull
  public final TextView awardDesTv;

  @NonNull
  public final ImageView awardIv;

  @NonNull
  public final TextView awardNameTv;

  @NonNull
  public final Guideline topGl;

  /**
   * Private, so instances come only from bind, which has already rejected every null argument.
   */
  private FragmentAwardDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView awardActivityTv, @NonNull TextView awardDateTv,
      @NonNull TextView awardDesTv, @NonNull ImageView awardIv, @NonNull TextView awardNameTv,
      @NonNull Guideline topGl) {
    this.rootView = rootView;
    this.awardActivityTv = awardActivityTv;
    this.awardDateTv = awardDateTv;
    this.awardDesTv = awardDesTv;
    this.awardIv = awardIv;
    this.awardNameTv = awardNameTv;
    this.topGl = topGl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAwardDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes are not turned into layout params, and
    // the caller's container decides its size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAwardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot set to false, the inflater returns this layout's own root rather than
    // parent, which is the view bind needs. A non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_award_detail, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAwardDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // Each step stores its id before searching, so after a break the variable holds exactly the id
    // that was not found. For example, if award_des_tv is absent, the first two lookups succeed,
    // and the error names award_des_tv without award_iv ever being tried.
    missingId: {
      id = R.id.award_activity_tv;
      TextView awardActivityTv = ViewBindings.findChildViewById(rootView, id);
      if (awardActivityTv == null) {
        break missingId;
      }

      id = R.id.award_date_tv;
      TextView awardDateTv = ViewBindings.findChildViewById(rootView, id);
      if (awardDateTv == null) {
        break missingId;
      }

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

      id = R.id.top_gl;
      Guideline topGl = ViewBindings.findChildViewById(rootView, id);
      if (topGl == null) {
        break missingId;
      }

      // If the view passed in is not a ConstraintLayout, for example a view from another layout,
      // this cast throws a ClassCastException.
      return new FragmentAwardDetailBinding((ConstraintLayout) rootView, awardActivityTv,
          awardDateTv, awardDesTv, awardIv, awardNameTv, topGl);
    }
    // Control reaches this line only through a break, so id is always assigned here.
    // getResourceName turns the int into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
