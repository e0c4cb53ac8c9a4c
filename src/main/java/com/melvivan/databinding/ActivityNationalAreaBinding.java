/*
 * Binds the activity_national_area layout to typed fields for a RecyclerView, a RelativeLayout and
 * a ContactSideBar from the app's widget package. inflate turns the layout resource into a view
 * tree and forwards it to bind. bind resolves each view below the LinearLayout root in declaration
 * order, and only then builds the binding through the private constructor. A missing view stops
 * the lookups and produces a NullPointerException naming its resource id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.ContactSideBar;
import com.elnoto.R;

public final class ActivityNationalAreaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView activityNationalAreaRv;

  @NonNull
  public final RelativeLayout contentRl;

  /**
   * The view with id sidebar_contact must be a ContactSideBar or a subclass, or bind fails with a
   * ClassCastException when assigning it.
   */
  @NonNull
  public final ContactSideBar sidebarContact;

  private ActivityNationalAreaBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView activityNationalAreaRv, @NonNull RelativeLayout contentRl,
      @NonNull ContactSideBar sidebarContact) {
    this.rootView = rootView;
    this.activityNationalAreaRv = activityNationalAreaRv;
    this.contentRl = contentRl;
    this.sidebarContact = sidebarContact;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNationalAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNationalAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the result is the layout root; attaching to parent, done only on
    // request, requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_national_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNationalAreaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.activity_national_area_rv;
      RecyclerView activityNationalAreaRv = ViewBindings.findChildViewById(rootView, id);
      if (activityNationalAreaRv == null) {
        break missingId;
      }

      id = R.id.content_rl;
      RelativeLayout contentRl = ViewBindings.findChildViewById(rootView, id);
      if (contentRl == null) {
        break missingId;
      }

      id = R.id.sidebar_contact;
      ContactSideBar sidebarContact = ViewBindings.findChildViewById(rootView, id);
      if (sidebarContact == null) {
        break missingId;
      }

      return new ActivityNationalAreaBinding((LinearLayout) rootView, activityNationalAreaRv,
          contentRl, sidebarContact);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
