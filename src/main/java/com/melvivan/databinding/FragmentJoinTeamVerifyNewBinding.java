/*
 * Binds the fragment_join_team_verify_new layout: a RelativeLayout root containing an
 * EnterTextView and a label. inflate creates the views and sends the root to bind. bind finds
 * enter_view and then join_team_label1_tv below the root, and builds the binding only if both
 * exist.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.EnterTextView;
import com.elnoto.R;

public final class FragmentJoinTeamVerifyNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnterTextView enterView;

  @NonNull
  public final TextView labelTv;

  private FragmentJoinTeamVerifyNewBinding(@NonNull RelativeLayout rootView,
      @NonNull EnterTextView enterView, @NonNull TextView labelTv) {
    this.rootView = rootView;
    this.enterView = enterView;
    this.labelTv = labelTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJoinTeamVerifyNewBinding inflate(@NonNull LayoutInflater inflater) {
    // A binding made this way is detached, so the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJoinTeamVerifyNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_join_team_verify_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJoinTeamVerifyNewBinding bind(@NonNull View rootView) {
    // Each ID is noted before its lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.enter_view;
      // The result is cast to EnterTextView on assignment. A view with this ID of another class
      // therefore throws ClassCastException instead of reaching the missing-ID path.
      EnterTextView enterView = ViewBindings.findChildViewById(rootView, id);
      if (enterView == null) {
        break missingId;
      }

      id = R.id.join_team_label1_tv;
      TextView labelTv = ViewBindings.findChildViewById(rootView, id);
      if (labelTv == null) {
        break missingId;
      }

      return new FragmentJoinTeamVerifyNewBinding((RelativeLayout) rootView, enterView, labelTv);
    }
    // getResourceName gives the full name in the form package:type/entry, so a missing view is
    // reported by its ID name rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
