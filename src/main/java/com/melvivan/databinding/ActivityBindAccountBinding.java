/*
 * Gives typed access to the seven required children of the account-binding screen under a
 * ConstraintLayout root: five TextViews and two FrameLayouts. Callers either inflate the layout,
 * which then delegates to bind, or call bind on an existing root. bind checks each child in turn
 * and builds the binding only when all seven are present. Otherwise it throws an exception naming
 * the first id it could not find. The instance holds final references and keeps no other state, so
 * it stays tied to one inflated tree.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityBindAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actBindAcTv;

  @NonNull
  public final FrameLayout actBindCurrAcFl;

  @NonNull
  public final FrameLayout actCurrAcFl;

  @NonNull
  public final TextView actCurrAcTv;

  @NonNull
  public final TextView currAccountNicknameTv;

  @NonNull
  public final TextView currAccountTv;

  @NonNull
  public final TextView currBindAccountTv;

  /**
   * Private, so instances come only from bind, which passes the views in the same order as the
   * fields.
   */
  private ActivityBindAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView actBindAcTv, @NonNull FrameLayout actBindCurrAcFl,
      @NonNull FrameLayout actCurrAcFl, @NonNull TextView actCurrAcTv,
      @NonNull TextView currAccountNicknameTv, @NonNull TextView currAccountTv,
      @NonNull TextView currBindAccountTv) {
    this.rootView = rootView;
    this.actBindAcTv = actBindAcTv;
    this.actBindCurrAcFl = actBindCurrAcFl;
    this.actCurrAcFl = actCurrAcFl;
    this.actCurrAcTv = actCurrAcTv;
    this.currAccountNicknameTv = currAccountNicknameTv;
    this.currAccountTv = currAccountTv;
    this.currBindAccountTv = currBindAccountTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add getRoot to a view tree
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attaching happens through addView, which throws on a null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_bind_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindAccountBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // Each lookup first stores its id and then tests the result, so when the block breaks, id
    // holds exactly the view that was missing.
    missingId: {
      id = R.id.act_bind_ac_tv;
      TextView actBindAcTv = ViewBindings.findChildViewById(rootView, id);
      if (actBindAcTv == null) {
        break missingId;
      }

      id = R.id.act_bind_curr_ac_fl;
      FrameLayout actBindCurrAcFl = ViewBindings.findChildViewById(rootView, id);
      if (actBindCurrAcFl == null) {
        break missingId;
      }

      // act_curr_ac_fl and act_bind_curr_ac_fl are separate ids; swapping them would bind each
      // field to the other container without any error.
      id = R.id.act_curr_ac_fl;
      FrameLayout actCurrAcFl = ViewBindings.findChildViewById(rootView, id);
      if (actCurrAcFl == null) {
        break missingId;
      }

      id = R.id.act_curr_ac_tv;
      TextView actCurrAcTv = ViewBindings.findChildViewById(rootView, id);
      if (actCurrAcTv == null) {
        break missingId;
      }

      id = R.id.curr_account_nickname_tv;
      TextView currAccountNicknameTv = ViewBindings.findChildViewById(rootView, id);
      if (currAccountNicknameTv == null) {
        break missingId;
      }

      id = R.id.curr_account_tv;
      TextView currAccountTv = ViewBindings.findChildViewById(rootView, id);
      if (currAccountTv == null) {
        break missingId;
      }

      id = R.id.curr_bind_account_tv;
      TextView currBindAccountTv = ViewBindings.findChildViewById(rootView, id);
      if (currBindAccountTv == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a different root class fails
      // here instead of in the lookups.
      return new ActivityBindAccountBinding((ConstraintLayout) rootView, actBindAcTv,
          actBindCurrAcFl, actCurrAcFl, actCurrAcTv, currAccountNicknameTv, currAccountTv,
          currBindAccountTv);
    }
    // If every lookup up to curr_account_tv succeeds and curr_bind_account_tv is missing, id holds
    // R.id.curr_bind_account_tv, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
