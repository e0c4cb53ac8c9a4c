/*
 * Binds the activity_merge_fb layout, exposing its two text views, fbExpiredHintTv and loginFbTv,
 * as fields. Both inflate overloads end in bind, which is also the entry point for a tree inflated
 * elsewhere. bind finds both views below the root, or throws a NullPointerException naming the
 * first absent id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityMergeFbBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Non-null once the binding exists, since bind throws rather than passing null to the
   * constructor.
   */
  @NonNull
  public final TextView fbExpiredHintTv;

  @NonNull
  public final TextView loginFbTv;

  private ActivityMergeFbBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fbExpiredHintTv, @NonNull TextView loginFbTv) {
    this.rootView = rootView;
    this.fbExpiredHintTv = fbExpiredHintTv;
    this.loginFbTv = loginFbTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMergeFbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMergeFbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not parent. The later addView
    // attaches it when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_merge_fb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMergeFbBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fb_expired_hint_tv;
      TextView fbExpiredHintTv = ViewBindings.findChildViewById(rootView, id);
      if (fbExpiredHintTv == null) {
        break missingId;
      }

      id = R.id.login_fb_tv;
      TextView loginFbTv = ViewBindings.findChildViewById(rootView, id);
      if (loginFbTv == null) {
        break missingId;
      }

      // Both lookups succeeded; the root must be a ConstraintLayout or the cast fails.
      return new ActivityMergeFbBinding((ConstraintLayout) rootView, fbExpiredHintTv, loginFbTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
