/*
 * Binds the activity_notification layout, exposing advSwitchIv, advSwitchRl and contentRv
 * alongside a ConstraintLayout root. Callers obtain a binding from inflate, which builds the tree
 * from the layout resource, or from bind on an existing tree; inflate always ends in bind. bind
 * resolves the three ids below the root in order and returns a binding only if every one is
 * present. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView advSwitchIv;

  @NonNull
  public final RelativeLayout advSwitchRl;

  @NonNull
  public final RecyclerView contentRv;

  private ActivityNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView advSwitchIv, @NonNull RelativeLayout advSwitchRl,
      @NonNull RecyclerView contentRv) {
    this.rootView = rootView;
    this.advSwitchIv = advSwitchIv;
    this.advSwitchRl = advSwitchRl;
    this.contentRv = contentRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so the returned view is always the
    // layout root that bind expects; addView attaches it afterwards.
    View root = inflater.inflate(R.layout.activity_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The id is assigned before each lookup, so when adv_switch_rl is missing the break leaves
      // id at adv_switch_rl and the message names it.
      id = R.id.adv_switch_iv;
      ImageView advSwitchIv = ViewBindings.findChildViewById(rootView, id);
      if (advSwitchIv == null) {
        break missingId;
      }

      id = R.id.adv_switch_rl;
      RelativeLayout advSwitchRl = ViewBindings.findChildViewById(rootView, id);
      if (advSwitchRl == null) {
        break missingId;
      }

      id = R.id.content_rv;
      RecyclerView contentRv = ViewBindings.findChildViewById(rootView, id);
      if (contentRv == null) {
        break missingId;
      }

      return new ActivityNotificationBinding((ConstraintLayout) rootView, advSwitchIv, advSwitchRl,
          contentRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
