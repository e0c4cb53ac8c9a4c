/*
 * Gives typed access to the cancel-account submit layout: four text views, a tips image and a top
 * guideline. The inflate overloads produce a root view, and bind resolves the six children in a
 * fixed order. bind builds the holder only when all six are present; otherwise it throws with the
 * first absent id. getRoot returns the same view bind received, cast to ConstraintLayout.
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

public final class FragmentCancelAccountSubmitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView cancellationTv;

  @NonNull
  public final TextView currentAccountTipsTv;

  @NonNull
  public final TextView currentAccountTv;

  @NonNull
  public final ImageView tipsIv;

  @NonNull
  public final Guideline topBaseline;

  /**
   * Only bind calls this, after it has checked every view. The root and its six children are
   * stored unchanged.
   */
  private FragmentCancelAccountSubmitBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelTv, @NonNull TextView cancellationTv,
      @NonNull TextView currentAccountTipsTv, @NonNull TextView currentAccountTv,
      @NonNull ImageView tipsIv, @NonNull Guideline topBaseline) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.cancellationTv = cancellationTv;
    this.currentAccountTipsTv = currentAccountTipsTv;
    this.currentAccountTv = currentAccountTv;
    this.tipsIv = tipsIv;
    this.topBaseline = topBaseline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCancelAccountSubmitBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied as layout params, so
    // whatever container later holds the view decides its size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCancelAccountSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root. Attaching, when asked for,
    // is done below by hand.
    View root = inflater.inflate(R.layout.fragment_cancel_account_submit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCancelAccountSubmitBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // The labeled block gives all six failures a single exit. A break skips the constructor and
    // lands on the error path, with id naming the missing view.
    missingId: {
      id = R.id.cancel_tv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.cancellation_tv;
      TextView cancellationTv = ViewBindings.findChildViewById(rootView, id);
      if (cancellationTv == null) {
        break missingId;
      }

      id = R.id.current_account_tips_tv;
      TextView currentAccountTipsTv = ViewBindings.findChildViewById(rootView, id);
      if (currentAccountTipsTv == null) {
        break missingId;
      }

      id = R.id.current_account_tv;
      TextView currentAccountTv = ViewBindings.findChildViewById(rootView, id);
      if (currentAccountTv == null) {
        break missingId;
      }

      id = R.id.tips_iv;
      ImageView tipsIv = ViewBindings.findChildViewById(rootView, id);
      if (tipsIv == null) {
        break missingId;
      }

      id = R.id.top_baseline;
      // A guideline is a view like any other. If the layout's guideline lacks this id, binding
      // fails just as it does for a missing text view.
      Guideline topBaseline = ViewBindings.findChildViewById(rootView, id);
      if (topBaseline == null) {
        break missingId;
      }

      // Throws a ClassCastException if rootView is not a ConstraintLayout.
      return new FragmentCancelAccountSubmitBinding((ConstraintLayout) rootView, cancelTv,
          cancellationTv, currentAccountTipsTv, currentAccountTv, tipsIv, topBaseline);
    }
    // This error path runs only after a break, when id is set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
