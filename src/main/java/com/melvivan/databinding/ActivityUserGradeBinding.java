/*
 * Binds R.layout.activity_user_grade to its one required descendant, the RecyclerView
 * act_user_grade_rv. inflate loads the layout and passes its root to bind, which looks up the
 * list, throws a NullPointerException naming the id if it is absent, and otherwise stores the list
 * with the LinearLayout root.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityUserGradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView actUserGradeRv;

  private ActivityUserGradeBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView actUserGradeRv) {
    this.rootView = rootView;
    this.actUserGradeRv = actUserGradeRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserGradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserGradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user_grade, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserGradeBinding bind(@NonNull View rootView) {
    int id = R.id.act_user_grade_rv;
    // Only views below the root are searched. The root itself never matches, and a root that is
    // not a ViewGroup yields null.
    RecyclerView actUserGradeRv = ViewBindings.findChildViewById(rootView, id);
    if (actUserGradeRv == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new ActivityUserGradeBinding((LinearLayout) rootView, actUserGradeRv);
  }
}
