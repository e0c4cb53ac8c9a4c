/*
 * Wraps the activity_rewards layout with a LinearLayout root. inflate builds the tree from that
 * resource and passes it to bind. bind fetches a text view, a RecyclerView and a FrameLayout
 * container, and keeps them in final fields. If one is missing, bind throws a NullPointerException
 * naming the first absent id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityRewardsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final TextView noMedalText;

  @NonNull
  public final RecyclerView rewardRecyclerView;

  /**
   * Parameters run container, text, list, while bind looks them up in the order text, list,
   * container. Both orders must match up at the constructor call.
   */
  private ActivityRewardsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull TextView noMedalText,
      @NonNull RecyclerView rewardRecyclerView) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.noMedalText = noMedalText;
    this.rewardRecyclerView = rewardRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRewardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRewardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the LinearLayout root instead of the parent, which the cast
    // in bind needs.
    View root = inflater.inflate(R.layout.activity_rewards, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRewardsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported when it is missing.
    int id;
    missingId: {
      // Lookups go act_no_medal_tv, act_reward_rv, content_fl, so when several are absent the
      // first in that order is the one reported.
      id = R.id.act_no_medal_tv;
      TextView noMedalText = (TextView) ViewBindings.findChildViewById(rootView, R.id.act_no_medal_tv);
      if (noMedalText == null) {
        break missingId;
      }

      id = R.id.act_reward_rv;
      // The cast requires an androidx RecyclerView or a subclass at this id; any other view type
      // throws ClassCastException.
      RecyclerView rewardRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.act_reward_rv);
      if (rewardRecyclerView == null) {
        break missingId;
      }

      id = R.id.content_fl;
      FrameLayout contentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.content_fl);
      if (contentContainer == null) {
        break missingId;
      }

      return new ActivityRewardsBinding((LinearLayout) rootView, contentContainer, noMedalText,
          rewardRecyclerView);
    }
    // getResourceName gives the full package:type/entry name for the id that failed, which becomes
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
