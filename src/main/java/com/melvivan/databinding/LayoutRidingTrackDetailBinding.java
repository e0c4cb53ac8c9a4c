/*
 * Binds the riding track detail screen to typed fields. Its NestedScrollView root holds the
 * header, user avatar and nick, record name, grade, distance and unit, start time, an experience
 * text with its edit box, edit and delete icons, a spacer and a chart container. Both inflate
 * overloads build the tree unattached, optionally add it to the parent, and hand it to bind. bind
 * looks up fourteen children by id in a fixed order, casts the root partway through, and either
 * builds the binding or throws naming the first missing id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.CustomFontTextView;
import com.elnoto.R;

public final class LayoutRidingTrackDetailBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView root;

  @NonNull
  public final LinearLayout chartContainerLl;

  @NonNull
  public final ImageView editDeleteIv;

  @NonNull
  public final EditText editExperienceEdt;

  @NonNull
  public final ImageView editRecordNameIv;

  @NonNull
  public final TextView experienceTv;

  /**
   * Same NestedScrollView as root; bind passes the cast root for both.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final LinearLayout headerLl;

  @NonNull
  public final CustomFontTextView recordDistanceTv;

  @NonNull
  public final TextView recordDistanceUnitTv;

  @NonNull
  public final TextView recordGradeTv;

  @NonNull
  public final TextView recordNameTv;

  @NonNull
  public final TextView ridingStartTimeTv;

  /**
   * A Space draws nothing, yet it is still required: removing space_trans from the layout makes
   * bind throw.
   */
  @NonNull
  public final Space spaceTrans;

  @NonNull
  public final CircleImageView userAvatarIv;

  @NonNull
  public final TextView userNickTv;

  /**
   * Arguments are positional, so bind must pass them in exactly this order, including rootView_
   * between experienceTv and headerLl.
   */
  private LayoutRidingTrackDetailBinding(@NonNull NestedScrollView root,
      @NonNull LinearLayout chartContainerLl, @NonNull ImageView editDeleteIv,
      @NonNull EditText editExperienceEdt, @NonNull ImageView editRecordNameIv,
      @NonNull TextView experienceTv, @NonNull NestedScrollView rootView,
      @NonNull LinearLayout headerLl, @NonNull CustomFontTextView recordDistanceTv,
      @NonNull TextView recordDistanceUnitTv, @NonNull TextView recordGradeTv,
      @NonNull TextView recordNameTv, @NonNull TextView ridingStartTimeTv,
      @NonNull Space spaceTrans, @NonNull CircleImageView userAvatarIv,
      @NonNull TextView userNickTv) {
    this.root = root;
    this.chartContainerLl = chartContainerLl;
    this.editDeleteIv = editDeleteIv;
    this.editExperienceEdt = editExperienceEdt;
    this.editRecordNameIv = editRecordNameIv;
    this.experienceTv = experienceTv;
    this.rootView = rootView;
    this.headerLl = headerLl;
    this.recordDistanceTv = recordDistanceTv;
    this.recordDistanceUnitTv = recordDistanceUnitTv;
    this.recordGradeTv = recordGradeTv;
    this.recordNameTv = recordNameTv;
    this.ridingStartTimeTv = ridingStartTimeTv;
    this.spaceTrans = spaceTrans;
    this.userAvatarIv = userAvatarIv;
    this.userNickTv = userNickTv;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static LayoutRidingTrackDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRidingTrackDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated NestedScrollView, not parent, is returned and bound.
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_riding_track_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRidingTrackDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup stops the search on its first null, so only the earliest missing id of the
      // fourteen is ever reported.
      id = R.id.chart_container_ll;
      LinearLayout chartContainerLl = ViewBindings.findChildViewById(rootView, id);
      if (chartContainerLl == null) {
        break missingId;
      }

      id = R.id.edit_delete_iv;
      ImageView editDeleteIv = ViewBindings.findChildViewById(rootView, id);
      if (editDeleteIv == null) {
        break missingId;
      }

      id = R.id.edit_experience_edt;
      // findChildViewById returns a generic View type. A view with this id that is not an EditText
      // throws ClassCastException at this assignment rather than going to the missing-id path.
      EditText editExperienceEdt = ViewBindings.findChildViewById(rootView, id);
      if (editExperienceEdt == null) {
        break missingId;
      }

      id = R.id.edit_record_name_iv;
      ImageView editRecordNameIv = ViewBindings.findChildViewById(rootView, id);
      if (editRecordNameIv == null) {
        break missingId;
      }

      id = R.id.experience_tv;
      TextView experienceTv = ViewBindings.findChildViewById(rootView, id);
      if (experienceTv == null) {
        break missingId;
      }

      // The cast sits between the fifth and sixth lookups. With a root that is not a
      // NestedScrollView, a missing id among the first five is reported as a NullPointerException.
      // A missing header_ll or later id is never reached, because ClassCastException is thrown
      // here first.
      NestedScrollView rootView_ = (NestedScrollView) rootView;

      id = R.id.header_ll;
      LinearLayout headerLl = ViewBindings.findChildViewById(rootView, id);
      if (headerLl == null) {
        break missingId;
      }

      id = R.id.record_distance_tv;
      CustomFontTextView recordDistanceTv = ViewBindings.findChildViewById(rootView, id);
      if (recordDistanceTv == null) {
        break missingId;
      }

      id = R.id.record_distance_unit_tv;
      TextView recordDistanceUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (recordDistanceUnitTv == null) {
        break missingId;
      }

      id = R.id.record_grade_tv;
      TextView recordGradeTv = ViewBindings.findChildViewById(rootView, id);
      if (recordGradeTv == null) {
        break missingId;
      }

      id = R.id.record_name_tv;
      TextView recordNameTv = ViewBindings.findChildViewById(rootView, id);
      if (recordNameTv == null) {
        break missingId;
      }

      id = R.id.riding_start_time_tv;
      TextView ridingStartTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (ridingStartTimeTv == null) {
        break missingId;
      }

      id = R.id.space_trans;
      Space spaceTrans = ViewBindings.findChildViewById(rootView, id);
      if (spaceTrans == null) {
        break missingId;
      }

      id = R.id.user_avatar_iv;
      CircleImageView userAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarIv == null) {
        break missingId;
      }

      id = R.id.user_nick_tv;
      TextView userNickTv = ViewBindings.findChildViewById(rootView, id);
      if (userNickTv == null) {
        break missingId;
      }

      // root and rootView both receive the same NestedScrollView.
      return new LayoutRidingTrackDetailBinding((NestedScrollView) rootView, chartContainerLl,
          editDeleteIv, editExperienceEdt, editRecordNameIv, experienceTv, rootView_, headerLl,
          recordDistanceTv, recordDistanceUnitTv, recordGradeTv, recordNameTv, ridingStartTimeTv,
          spaceTrans, userAvatarIv, userNickTv);
    }
    // Example: if only user_nick_tv is absent, all thirteen earlier lookups and the cast pass and
    // id holds R.id.user_nick_tv, so the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
