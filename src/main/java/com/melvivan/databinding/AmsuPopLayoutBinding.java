/*
 * Binds the amsu_pop_layout view tree, a CardView holding three tappable text actions. inflate
 * hands the parsed top view to bind. bind finds the three TextViews by ID in a fixed order. It
 * returns a binding only when all three exist; otherwise it throws a NullPointerException naming
 * the first missing ID.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class AmsuPopLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView alarmAction;

  @NonNull
  public final TextView audioFeedbackAction;

  @NonNull
  public final TextView unbindAction;

  private AmsuPopLayoutBinding(@NonNull CardView rootView, @NonNull TextView alarmAction,
      @NonNull TextView audioFeedbackAction, @NonNull TextView unbindAction) {
    this.rootView = rootView;
    this.alarmAction = alarmAction;
    this.audioFeedbackAction = audioFeedbackAction;
    this.unbindAction = unbindAction;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AmsuPopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmsuPopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so root is the card itself; parent only supplies layout
    // params until the explicit addView below.
    View root = inflater.inflate(R.layout.amsu_pop_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmsuPopLayoutBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it holds the ID that failed.
    int id;
    missingId: {
      id = R.id.alarm_action;
      TextView alarmAction = ViewBindings.findChildViewById(rootView, id);
      if (alarmAction == null) {
        break missingId;
      }

      id = R.id.audio_feedback_action;
      TextView audioFeedbackAction = ViewBindings.findChildViewById(rootView, id);
      if (audioFeedbackAction == null) {
        break missingId;
      }

      id = R.id.unbind_action;
      TextView unbindAction = ViewBindings.findChildViewById(rootView, id);
      if (unbindAction == null) {
        break missingId;
      }

      // The CardView cast happens only after all three lookups succeed, so a wrongly typed root
      // throws ClassCastException here rather than the missing-ID error.
      return new AmsuPopLayoutBinding((CardView) rootView, alarmAction, audioFeedbackAction,
          unbindAction);
    }
    // Converts the numeric ID to its resource name, so the message shows a readable view name
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
