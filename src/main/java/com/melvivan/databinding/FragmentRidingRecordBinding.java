/*
 * Binds the six child views that the fragment_riding_record layout must contain (four TextViews, a
 * plain View and a ViewPager) under a LinearLayout root. inflate builds the tree and delegates to
 * bind. bind looks the views up in order and throws, naming the first absent id, or else passes
 * all six to the private constructor, so every field of a returned object is set.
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
import androidx.viewpager.widget.ViewPager;

import com.elnoto.R;

public final class FragmentRidingRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fragRecordDataDayTv;

  /**
   * Typed as plain View, so any view class with this id is accepted. Only View methods are
   * available on it without a cast.
   */
  @NonNull
  public final View fragRecordIndicatorLine;

  @NonNull
  public final TextView fragRecordMonthTv;

  @NonNull
  public final TextView fragRecordTotalTv;

  @NonNull
  public final TextView fragRecordWeekTv;

  /**
   * Only the pager view itself is bound. Its adapter and pages are not held by this object and
   * have to be set up by the caller.
   */
  @NonNull
  public final ViewPager fragRidingRecordVp;

  private FragmentRidingRecordBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fragRecordDataDayTv, @NonNull View fragRecordIndicatorLine,
      @NonNull TextView fragRecordMonthTv, @NonNull TextView fragRecordTotalTv,
      @NonNull TextView fragRecordWeekTv, @NonNull ViewPager fragRidingRecordVp) {
    this.rootView = rootView;
    this.fragRecordDataDayTv = fragRecordDataDayTv;
    this.fragRecordIndicatorLine = fragRecordIndicatorLine;
    this.fragRecordMonthTv = fragRecordMonthTv;
    this.fragRecordTotalTv = fragRecordTotalTv;
    this.fragRecordWeekTv = fragRecordWeekTv;
    this.fragRidingRecordVp = fragRidingRecordVp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRidingRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRidingRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root. The view is attached below
    // only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_riding_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRidingRecordBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it set to the first missing view. For
    // example, if frag_record_month_tv is absent, the two earlier lookups succeed and the message
    // names frag_record_month_tv.
    missingId: {
      id = R.id.frag_record_data_day_tv;
      TextView fragRecordDataDayTv = ViewBindings.findChildViewById(rootView, id);
      if (fragRecordDataDayTv == null) {
        break missingId;
      }

      id = R.id.frag_record_indicator_line;
      View fragRecordIndicatorLine = ViewBindings.findChildViewById(rootView, id);
      if (fragRecordIndicatorLine == null) {
        break missingId;
      }

      id = R.id.frag_record_month_tv;
      TextView fragRecordMonthTv = ViewBindings.findChildViewById(rootView, id);
      if (fragRecordMonthTv == null) {
        break missingId;
      }

      id = R.id.frag_record_total_tv;
      TextView fragRecordTotalTv = ViewBindings.findChildViewById(rootView, id);
      if (fragRecordTotalTv == null) {
        break missingId;
      }

      id = R.id.frag_record_week_tv;
      TextView fragRecordWeekTv = ViewBindings.findChildViewById(rootView, id);
      if (fragRecordWeekTv == null) {
        break missingId;
      }

      id = R.id.frag_riding_record_vp;
      ViewPager fragRidingRecordVp = ViewBindings.findChildViewById(rootView, id);
      if (fragRidingRecordVp == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root element is
      // another type. That happens only after all six lookups have passed.
      return new FragmentRidingRecordBinding((LinearLayout) rootView, fragRecordDataDayTv,
          fragRecordIndicatorLine, fragRecordMonthTv, fragRecordTotalTv, fragRecordWeekTv,
          fragRidingRecordVp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
