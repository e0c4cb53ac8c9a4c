/*
 * Wraps the activity_recommend layout, whose root must be a LinearLayout. inflate builds the tree
 * and passes it to bind. bind fetches two required text views and keeps them in final fields
 * beside the root, or throws naming the first one missing.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityRecommendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sendText;

  @NonNull
  public final TextView shareText;

  private ActivityRecommendBinding(@NonNull LinearLayout rootView, @NonNull TextView sendText,
      @NonNull TextView shareText) {
    this.rootView = rootView;
    this.sendText = sendText;
    this.shareText = shareText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root rather than the parent. The optional attach
    // follows.
    View root = inflater.inflate(R.layout.activity_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecommendBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported when it is missing.
    int id;
    // sendText is checked before shareText, so when both are absent the message names
    // act_recommend_send_tv.
    missingId: {
      id = R.id.act_recommend_send_tv;
      TextView sendText = (TextView) ViewBindings.findChildViewById(rootView, R.id.act_recommend_send_tv);
      if (sendText == null) {
        break missingId;
      }

      id = R.id.act_recommend_share_tv;
      TextView shareText = (TextView) ViewBindings.findChildViewById(rootView, R.id.act_recommend_share_tv);
      if (shareText == null) {
        break missingId;
      }

      // The root cast needs the inflated root to be a LinearLayout; any other type throws
      // ClassCastException here, after both lookups have succeeded.
      return new ActivityRecommendBinding((LinearLayout) rootView, sendText, shareText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
