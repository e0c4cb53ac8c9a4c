/*
 * Binds the notification_item layout, a LinearLayout with a progress bar, a hint text and a
 * progress text, so callers can update all three through typed fields. inflate inflates the layout
 * and passes the root to bind. bind looks up the ids progress, tv_hint and tv_progress in that
 * order and throws a NullPointerException naming the first one missing.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class NotificationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView progressText;

  private NotificationItemBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull TextView hintText, @NonNull TextView progressText) {
    this.rootLayout = rootView;
    this.progressBar = progressBar;
    this.hintText = hintText;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static NotificationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root even when a parent is
    // given. The parent only supplies layout params, and addView attaches the root afterward when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.notification_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The id is set before each lookup, so a failed lookup leaves it pointing at that view; with
      // tv_hint and tv_progress both missing, the message names tv_hint.
      id = R.id.progress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView hintText = ViewBindings.findChildViewById(rootView, R.id.tv_hint);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView progressText = ViewBindings.findChildViewById(rootView, R.id.tv_progress);
      if (progressText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups succeed, so a root of
      // another type fails with a ClassCastException rather than the missing-view error.
      return new NotificationItemBinding((LinearLayout) rootView, progressBar, hintText,
          progressText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
