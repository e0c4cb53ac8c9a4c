/*
 * Turns the item_post_video_player layout into a typed holder for player controls. These are
 * current and total time labels with a separator, a bottom bar, a loading progress bar, a
 * play-state icon, a seek bar, a start button and a time container. inflate builds the tree and
 * passes its root to bind. bind resolves all nine children by ID and throws a NullPointerException
 * naming the first absent one. The root must be a ConstraintLayout.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemPostVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from R.id.current: the holder's field names differ from the layout IDs here, as with
   * separator, which comes from R.id.split.
   */
  @NonNull
  public final TextView currentTime;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final ImageView playStateIcon;

  @NonNull
  public final SeekBar progressSeekBar;

  @NonNull
  public final TextView separator;

  @NonNull
  public final ImageView startButton;

  @NonNull
  public final RelativeLayout timeContainer;

  @NonNull
  public final TextView totalTime;

  private ItemPostVideoPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView currentTime, @NonNull LinearLayout bottomLayout,
      @NonNull ProgressBar loadingProgress, @NonNull ImageView playStateIcon,
      @NonNull SeekBar progressSeekBar, @NonNull TextView separator, @NonNull ImageView startButton,
      @NonNull RelativeLayout timeContainer, @NonNull TextView totalTime) {
    this.rootView = rootView;
    this.currentTime = currentTime;
    this.bottomLayout = bottomLayout;
    this.loadingProgress = loadingProgress;
    this.playStateIcon = playStateIcon;
    this.progressSeekBar = progressSeekBar;
    this.separator = separator;
    this.startButton = startButton;
    this.timeContainer = timeContainer;
    this.totalTime = totalTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach false sets layout params only; attaching follows
    // when requested and then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_post_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostVideoPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its ID in id before searching, so breaking out of this block leaves the
    // first missing ID for the error message. The order is current, layout_bottom, loading,
    // play_state_iv, progress, split, start, time_container, total; if both progress and total are
    // missing, only progress is reported.
    missingId: {
      id = R.id.current;
      TextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.play_state_iv;
      ImageView playStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (playStateIcon == null) {
        break missingId;
      }

      id = R.id.progress;
      SeekBar progressSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (progressSeekBar == null) {
        break missingId;
      }

      id = R.id.split;
      TextView separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.start;
      ImageView startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.time_container;
      RelativeLayout timeContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeContainer == null) {
        break missingId;
      }

      id = R.id.total;
      TextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      // Reached only once all nine lookups returned non-null views; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ItemPostVideoPlayerBinding((ConstraintLayout) rootView, currentTime, bottomLayout,
          loadingProgress, playStateIcon, progressSeekBar, separator, startButton, timeContainer,
          totalTime);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message;
    // callers therefore see a NullPointerException when the layout lacks a required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
