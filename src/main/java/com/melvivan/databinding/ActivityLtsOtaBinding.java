/*
 * Binds a screen with a ConstraintLayout root to ten typed children. They are a Guideline, two
 * parallel groups of a TextView, a CircleOtaProgressView and a state TextView, a start TextView,
 * and a top ImageView with its TextView. Both inflate overloads build the tree and call bind. bind
 * searches for the children in constructor order and constructs the binding only when all ten are
 * found; otherwise it throws naming the first absent id.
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

import com.melvivan.widget.CircleOtaProgressView;
import com.elnoto.R;

public final class ActivityLtsOtaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * A Guideline is itself a View, so it is found by id and held like the other children even
   * though it draws nothing.
   */
  @NonNull
  public final Guideline actLtsOtaGl;

  @NonNull
  public final TextView actLtsOtaL;

  @NonNull
  public final CircleOtaProgressView actLtsOtaLPb;

  @NonNull
  public final TextView actLtsOtaLStateTv;

  @NonNull
  public final TextView actLtsOtaR;

  @NonNull
  public final CircleOtaProgressView actLtsOtaRPb;

  @NonNull
  public final TextView actLtsOtaRStateTv;

  @NonNull
  public final TextView actLtsOtaStartTv;

  @NonNull
  public final ImageView actLtsOtaTopIv;

  @NonNull
  public final TextView actLtsOtaTopTv;

  private ActivityLtsOtaBinding(@NonNull ConstraintLayout root, @NonNull Guideline actLtsOtaGl,
      @NonNull TextView actLtsOtaL, @NonNull CircleOtaProgressView actLtsOtaLPb,
      @NonNull TextView actLtsOtaLStateTv, @NonNull TextView actLtsOtaR,
      @NonNull CircleOtaProgressView actLtsOtaRPb, @NonNull TextView actLtsOtaRStateTv,
      @NonNull TextView actLtsOtaStartTv, @NonNull ImageView actLtsOtaTopIv,
      @NonNull TextView actLtsOtaTopTv) {
    // bind passes arguments in exactly this order, and seven of them are TextViews. Reordering
    // arguments would compile yet attach fields such as the two state views to the wrong widgets.
    this.root = root;
    this.actLtsOtaGl = actLtsOtaGl;
    this.actLtsOtaL = actLtsOtaL;
    this.actLtsOtaLPb = actLtsOtaLPb;
    this.actLtsOtaLStateTv = actLtsOtaLStateTv;
    this.actLtsOtaR = actLtsOtaR;
    this.actLtsOtaRPb = actLtsOtaRPb;
    this.actLtsOtaRStateTv = actLtsOtaRStateTv;
    this.actLtsOtaStartTv = actLtsOtaStartTv;
    this.actLtsOtaTopIv = actLtsOtaTopIv;
    this.actLtsOtaTopTv = actLtsOtaTopTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityLtsOtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLtsOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params from the parent while
    // returning the root itself. A manual addView follows only when requested, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_lts_ota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLtsOtaBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Suppose act_lts_ota_r_pb is missing. The first five lookups succeed, the break leaves id at
    // R.id.act_lts_ota_r_pb, the last four views are never searched, and the message names that
    // progress view.
    missingId: {
      id = R.id.act_lts_ota_gl;
      Guideline actLtsOtaGl = ViewBindings.findChildViewById(rootView, id);
      if (actLtsOtaGl == null) {
        break missingId;
      }

      id = R.id.act_lts_ota_l;
      TextView actLtsOtaL = ViewBindings.findChildViewById(rootView, id);
      if (actLtsOtaL == null) {
        break missingId;
      }

      id = R.id.act_lts_ota_l_pb;
      // The lookup returns a generic View subtype, so a view with this id that is not a
      // CircleOtaProgressView fails here with ClassCastException rather than returning null.
      CircleOtaProgressView actLtsOtaLPb = ViewBindings.findChildViewById(rootView, id);
      if (actLtsOtaLPb == null) {
        break missingId;
      }

      id = R.id.act_lts_ota_l_state_tv;
      TextView actLtsOtaLStateTv = ViewBindings.findChildViewById(rootView, id);
      if (actLtsOtaLStateTv == null) {
        break missingId;
      }

      id = R.id.act_lts_ota_r;
      TextView actLtsOtaR = ViewBindings.findChildViewById(rootView, id);
      if (actLtsOtaR == null) {
        break missingId;
      }

      id = R.id.act_lts_ota_r_pb;
      CircleOtaProgressView actLtsOtaRPb = ViewBindings.findChildViewById(rootView, id);
      if (actLtsOtaRPb == null) {
        break missingId;
      }

      id = R.id.act_lts_ota_r_state_tv;
      TextView actLtsOtaRStateTv = ViewBindings.findChildViewById(rootView, id);
      if (actLtsOtaRStateTv == null) {
        break missingId;
      }

      id = R.id.act_lts_ota_start_tv;
      TextView actLtsOtaStartTv = ViewBindings.findChildViewById(rootView, id);
      if (actLtsOtaStartTv == null) {
        break missingId;
      }

      id = R.id.act_lts_ota_top_iv;
      ImageView actLtsOtaTopIv = ViewBindings.findChildViewById(rootView, id);
      if (actLtsOtaTopIv == null) {
        break missingId;
      }

      id = R.id.act_lts_ota_top_tv;
      TextView actLtsOtaTopTv = ViewBindings.findChildViewById(rootView, id);
      if (actLtsOtaTopTv == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. The root cast still throws ClassCastException
      // if the top view is not a ConstraintLayout.
      return new ActivityLtsOtaBinding((ConstraintLayout) rootView, actLtsOtaGl, actLtsOtaL,
          actLtsOtaLPb, actLtsOtaLStateTv, actLtsOtaR, actLtsOtaRPb, actLtsOtaRStateTv,
          actLtsOtaStartTv, actLtsOtaTopIv, actLtsOtaTopTv);
    }
    // getResourceName returns the id's full "package:type/entry" name, which identifies exactly
    // which of the ten views is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
