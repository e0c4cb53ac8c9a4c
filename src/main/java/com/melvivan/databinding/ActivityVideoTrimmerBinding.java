/*
 * Gives typed access to the views of the activity_video_trimmer layout. Either inflate method
 * parses the layout and passes its top view to bind. bind looks up each required child by ID, in a
 * fixed order, and keeps the references in public final fields. The private constructor means an
 * instance is only ever built by bind after every lookup has succeeded. If any view is absent,
 * bind throws a NullPointerException naming the first missing ID, so a layout edit that drops or
 * renames one of these views fails at bind time.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityVideoTrimmerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView endTimeTv;

  @NonNull
  public final RelativeLayout frBottom;

  @NonNull
  public final ImageView iconVideoPlay;

  @NonNull
  public final RecyclerView idRv;

  @NonNull
  public final LinearLayout idSeekBarLayout;

  @NonNull
  public final ImageView positionIcon;

  @NonNull
  public final FrameLayout previewFl;

  @NonNull
  public final TextView startTimeTv;

  /**
   * Same object as rootView: bind takes it from the root with a cast instead of searching for a
   * child.
   */
  @NonNull
  public final LinearLayout videoTrimmerParent;

  @NonNull
  public final VideoView videoView;

  private ActivityVideoTrimmerBinding(@NonNull LinearLayout rootView, @NonNull TextView endTimeTv,
      @NonNull RelativeLayout frBottom, @NonNull ImageView iconVideoPlay,
      @NonNull RecyclerView idRv, @NonNull LinearLayout idSeekBarLayout,
      @NonNull ImageView positionIcon, @NonNull FrameLayout previewFl,
      @NonNull TextView startTimeTv, @NonNull LinearLayout videoTrimmerParent,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.endTimeTv = endTimeTv;
    this.frBottom = frBottom;
    this.iconVideoPlay = iconVideoPlay;
    this.idRv = idRv;
    this.idSeekBarLayout = idSeekBarLayout;
    this.positionIcon = positionIcon;
    this.previewFl = previewFl;
    this.startTimeTv = startTimeTv;
    this.videoTrimmerParent = videoTrimmerParent;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoTrimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoTrimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the result is the layout's own top view rather than
    // parent; parent only supplies layout params, and the add happens explicitly below.
    View root = inflater.inflate(R.layout.activity_video_trimmer, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException despite the @Nullable parameter.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoTrimmerBinding bind(@NonNull View rootView) {
    // Always holds the ID being looked up, so after a break it names the view that was not found.
    int id;
    // Any failed lookup breaks out of this block to the error path after it; reaching the return
    // means all nine lookups succeeded.
    missingId: {
      id = R.id.end_time_tv;
      TextView endTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (endTimeTv == null) {
        break missingId;
      }

      id = R.id.fr_bottom;
      RelativeLayout frBottom = ViewBindings.findChildViewById(rootView, id);
      if (frBottom == null) {
        break missingId;
      }

      id = R.id.icon_video_play;
      ImageView iconVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (iconVideoPlay == null) {
        break missingId;
      }

      id = R.id.id_rv;
      RecyclerView idRv = ViewBindings.findChildViewById(rootView, id);
      if (idRv == null) {
        break missingId;
      }

      id = R.id.id_seekBarLayout;
      LinearLayout idSeekBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (idSeekBarLayout == null) {
        break missingId;
      }

      id = R.id.position_icon;
      ImageView positionIcon = ViewBindings.findChildViewById(rootView, id);
      if (positionIcon == null) {
        break missingId;
      }

      id = R.id.preview_fl;
      FrameLayout previewFl = ViewBindings.findChildViewById(rootView, id);
      if (previewFl == null) {
        break missingId;
      }

      id = R.id.start_time_tv;
      TextView startTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (startTimeTv == null) {
        break missingId;
      }

      // No lookup here; if the root is not a LinearLayout, this cast throws ClassCastException
      // instead of the missing-ID error.
      LinearLayout videoTrimmerParent = (LinearLayout) rootView;

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new ActivityVideoTrimmerBinding((LinearLayout) rootView, endTimeTv, frBottom,
          iconVideoPlay, idRv, idSeekBarLayout, positionIcon, previewFl, startTimeTv,
          videoTrimmerParent, videoView);
    }
    // getResourceName turns the int ID into its full package:type/entry name. For example, if
    // fr_bottom is absent, id still holds R.id.fr_bottom, and the message ends with id/fr_bottom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
