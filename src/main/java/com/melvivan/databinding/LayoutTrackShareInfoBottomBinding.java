/*
 * Builds a typed holder for the views of the layout_track_share_info_bottom layout, so callers
 * reach its thirteen child views through final fields instead of repeated lookups. Either inflate
 * overload creates the view tree from the resource and passes its root to bind. bind resolves each
 * child id in a fixed order and constructs the binding only when every one is present. The root
 * must be a RelativeLayout, because bind casts it.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.CustomFontTextView;
import com.elnoto.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public final class LayoutTrackShareInfoBottomBinding implements ViewBinding {
  /**
   * This is the same object bind received, held as a RelativeLayout so getRoot can return it
   * without a cast.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final CustomFontTextView avgSpeedTv;

  @NonNull
  public final TextView avgSpeedUnitTv;

  @NonNull
  public final PercentRelativeLayout bottomPrl;

  @NonNull
  public final CustomFontTextView dateTv;

  @NonNull
  public final CustomFontTextView disTv;

  @NonNull
  public final TextView disUnitTv;

  @NonNull
  public final PercentRelativeLayout leftRl;

  @NonNull
  public final CustomFontTextView ridingTimeTv;

  @NonNull
  public final TextView ridingTimeUnitTv;

  @NonNull
  public final ImageView trackShareLogo;

  @NonNull
  public final CircleImageView userAvatarIv;

  @NonNull
  public final LinearLayout userInfoLl;

  @NonNull
  public final TextView userNickTv;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private LayoutTrackShareInfoBottomBinding(@NonNull RelativeLayout rootLayout,
      @NonNull CustomFontTextView avgSpeedTv, @NonNull TextView avgSpeedUnitTv,
      @NonNull PercentRelativeLayout bottomPrl, @NonNull CustomFontTextView dateTv,
      @NonNull CustomFontTextView disTv, @NonNull TextView disUnitTv,
      @NonNull PercentRelativeLayout leftRl, @NonNull CustomFontTextView ridingTimeTv,
      @NonNull TextView ridingTimeUnitTv, @NonNull ImageView trackShareLogo,
      @NonNull CircleImageView userAvatarIv, @NonNull LinearLayout userInfoLl,
      @NonNull TextView userNickTv) {
    this.rootLayout = rootLayout;
    this.avgSpeedTv = avgSpeedTv;
    this.avgSpeedUnitTv = avgSpeedUnitTv;
    this.bottomPrl = bottomPrl;
    this.dateTv = dateTv;
    this.disTv = disTv;
    this.disUnitTv = disUnitTv;
    this.leftRl = leftRl;
    this.ridingTimeTv = ridingTimeTv;
    this.ridingTimeUnitTv = ridingTimeUnitTv;
    this.trackShareLogo = trackShareLogo;
    this.userAvatarIv = userAvatarIv;
    this.userInfoLl = userInfoLl;
    this.userNickTv = userNickTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LayoutTrackShareInfoBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes a null parent and false, so the root gets no LayoutParams from a parent and is
    // left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTrackShareInfoBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false, and attachment is done below with addView. That way bind
    // receives the inflated root rather than the parent, which inflate returns when it attaches.
    View root = inflater.inflate(R.layout.layout_track_share_info_bottom, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTrackShareInfoBottomBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each lookup stores its id in the shared variable before searching, and a null result breaks
    // out of this labeled block with that id still set. Example: if avg_speed_tv and
    // avg_speed_unit_tv are found but bottom_prl is not, id holds R.id.bottom_prl when control
    // leaves the block, and the exception names that resource.
    missingId: {
      id = R.id.avg_speed_tv;
      CustomFontTextView avgSpeedTv = ViewBindings.findChildViewById(rootView, id);
      if (avgSpeedTv == null) {
        break missingId;
      }

      id = R.id.avg_speed_unit_tv;
      TextView avgSpeedUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (avgSpeedUnitTv == null) {
        break missingId;
      }

      id = R.id.bottom_prl;
      PercentRelativeLayout bottomPrl = ViewBindings.findChildViewById(rootView, id);
      if (bottomPrl == null) {
        break missingId;
      }

      id = R.id.date_tv;
      CustomFontTextView dateTv = ViewBindings.findChildViewById(rootView, id);
      if (dateTv == null) {
        break missingId;
      }

      id = R.id.dis_tv;
      CustomFontTextView disTv = ViewBindings.findChildViewById(rootView, id);
      if (disTv == null) {
        break missingId;
      }

      id = R.id.dis_unit_tv;
      TextView disUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (disUnitTv == null) {
        break missingId;
      }

      id = R.id.left_rl;
      PercentRelativeLayout leftRl = ViewBindings.findChildViewById(rootView, id);
      if (leftRl == null) {
        break missingId;
      }

      id = R.id.riding_time_tv;
      CustomFontTextView ridingTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (ridingTimeTv == null) {
        break missingId;
      }

      id = R.id.riding_time_unit_tv;
      TextView ridingTimeUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (ridingTimeUnitTv == null) {
        break missingId;
      }

      id = R.id.track_share_logo;
      ImageView trackShareLogo = ViewBindings.findChildViewById(rootView, id);
      if (trackShareLogo == null) {
        break missingId;
      }

      id = R.id.user_avatar_iv;
      CircleImageView userAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarIv == null) {
        break missingId;
      }

      id = R.id.user_info_ll;
      LinearLayout userInfoLl = ViewBindings.findChildViewById(rootView, id);
      if (userInfoLl == null) {
        break missingId;
      }

      id = R.id.user_nick_tv;
      TextView userNickTv = ViewBindings.findChildViewById(rootView, id);
      if (userNickTv == null) {
        break missingId;
      }

      // This is reached only when all thirteen lookups returned views. The cast comes last, so a
      // root that is not a RelativeLayout fails with ClassCastException only after every child was
      // found.
      return new LayoutTrackShareInfoBottomBinding((RelativeLayout) rootView, avgSpeedTv,
          avgSpeedUnitTv, bottomPrl, dateTv, disTv, disUnitTv, leftRl, ridingTimeTv,
          ridingTimeUnitTv, trackShareLogo, userAvatarIv, userInfoLl, userNickTv);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, so the
    // message identifies the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
