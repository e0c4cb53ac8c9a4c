/*
 * Binds a layout with a LinearLayout root whose only required child is a FrameLayout. Both inflate
 * overloads hand the new view to bind. bind either finds that child and builds the binding, or
 * throws a NullPointerException naming the missing id.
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

import com.elnoto.R;

public final class ActivityJoinTeamVerifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final FrameLayout joinTeamContainerFl;

  private ActivityJoinTeamVerifyBinding(@NonNull LinearLayout root,
      @NonNull FrameLayout joinTeamContainerFl) {
    this.root = root;
    this.joinTeamContainerFl = joinTeamContainerFl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityJoinTeamVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJoinTeamVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent while attach stays false yields layout params from the parent
    // and returns the inflated view itself. Attaching happens afterwards by hand, so parent must
    // not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_join_team_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJoinTeamVerifyBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // With a single lookup, this block either returns a binding or falls through to the error path
    // with id fixed at join_team_container_fl.
    missingId: {
      id = R.id.join_team_container_fl;
      FrameLayout joinTeamContainerFl = ViewBindings.findChildViewById(rootView, id);
      if (joinTeamContainerFl == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new ActivityJoinTeamVerifyBinding((LinearLayout) rootView, joinTeamContainerFl);
    }
    // The message carries the id's full resource name, for example the
    // "package:id/join_team_container_fl" form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
