/*
 * Wraps a view tree inflated from R.layout.fragment_record so callers reach its views through
 * typed fields instead of repeated lookups. Callers get an instance from inflate, which inflates
 * the layout and hands its root to bind, or they call bind directly on a root they already hold.
 * bind resolves seventeen child views in a fixed order. It either returns a binding holding every
 * one of them or throws an exception naming the first view it could not find. Every field is final
 * and set once, so a binding never mixes views from two inflations.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CustomFontTextView;
import com.elnoto.R;

public final class FragmentRecordBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootScrollView;

  @NonNull
  public final ViewStub cyclingMoonInfoStub;

  @NonNull
  public final ImageView editIcon;

  @NonNull
  public final TextView countDescText;

  @NonNull
  public final CustomFontTextView countText;

  @NonNull
  public final FrameLayout disChartLayout;

  @NonNull
  public final RecyclerView disChartList;

  @NonNull
  public final TextView disDescText;

  @NonNull
  public final CustomFontTextView disText;

  @NonNull
  public final TextView disUnitText;

  @NonNull
  public final LinearLayout noDataLayout;

  @NonNull
  public final TextView timeDescText;

  @NonNull
  public final CustomFontTextView timeText;

  @NonNull
  public final TextView monthTargetTitleText;

  @NonNull
  public final TextView monthTargetText;

  @NonNull
  public final LinearLayout targetLayout;

  @NonNull
  public final ProgressBar targetProgressBar;

  @NonNull
  public final TextView targetUnitText;

  private FragmentRecordBinding(@NonNull NestedScrollView rootScrollView,
      @NonNull ViewStub cyclingMoonInfoStub, @NonNull ImageView editIcon,
      @NonNull TextView countDescText, @NonNull CustomFontTextView countText,
      @NonNull FrameLayout disChartLayout, @NonNull RecyclerView disChartList,
      @NonNull TextView disDescText, @NonNull CustomFontTextView disText,
      @NonNull TextView disUnitText, @NonNull LinearLayout noDataLayout,
      @NonNull TextView timeDescText, @NonNull CustomFontTextView timeText,
      @NonNull TextView monthTargetTitleText, @NonNull TextView monthTargetText,
      @NonNull LinearLayout targetLayout, @NonNull ProgressBar targetProgressBar,
      @NonNull TextView targetUnitText) {
    this.rootScrollView = rootScrollView;
    this.cyclingMoonInfoStub = cyclingMoonInfoStub;
    this.editIcon = editIcon;
    this.countDescText = countDescText;
    this.countText = countText;
    this.disChartLayout = disChartLayout;
    this.disChartList = disChartList;
    this.disDescText = disDescText;
    this.disText = disText;
    this.disUnitText = disUnitText;
    this.noDataLayout = noDataLayout;
    this.timeDescText = timeDescText;
    this.timeText = timeText;
    this.monthTargetTitleText = monthTargetTitleText;
    this.monthTargetText = monthTargetText;
    this.targetLayout = targetLayout;
    this.targetProgressBar = targetProgressBar;
    this.targetUnitText = targetUnitText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootScrollView;
  }

  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout parameters declared on the layout's root element are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout parameters from it, but
    // attaching is left to the next step. Callers must pass a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing view is reported only after the root was
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentRecordBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its resource id in id before the lookup and leaves the labeled block on the
    // first null, so the code after the block sees the id of the view that was missing. For
    // example, if both edit_iv and target_pb are absent, the break happens at edit_iv and only
    // that name is reported.
    missingId: {
      id = R.id.cycling_moon_info_vsb;
      // The result type is inferred from the declared variable. A view with this id but of another
      // class therefore fails with ClassCastException here rather than yielding null.
      ViewStub cyclingMoonInfoStub = ViewBindings.findChildViewById(rootView, id);
      if (cyclingMoonInfoStub == null) {
        break missingId;
      }

      id = R.id.edit_iv;
      ImageView editIcon = ViewBindings.findChildViewById(rootView, id);
      if (editIcon == null) {
        break missingId;
      }

      id = R.id.frag_record_count_des_tv;
      TextView countDescText = ViewBindings.findChildViewById(rootView, id);
      if (countDescText == null) {
        break missingId;
      }

      id = R.id.frag_record_count_tv;
      CustomFontTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.frag_record_dis_chart_fl;
      FrameLayout disChartLayout = ViewBindings.findChildViewById(rootView, id);
      if (disChartLayout == null) {
        break missingId;
      }

      id = R.id.frag_record_dis_chart_rv;
      RecyclerView disChartList = ViewBindings.findChildViewById(rootView, id);
      if (disChartList == null) {
        break missingId;
      }

      id = R.id.frag_record_dis_des_tv;
      TextView disDescText = ViewBindings.findChildViewById(rootView, id);
      if (disDescText == null) {
        break missingId;
      }

      id = R.id.frag_record_dis_tv;
      CustomFontTextView disText = ViewBindings.findChildViewById(rootView, id);
      if (disText == null) {
        break missingId;
      }

      id = R.id.frag_record_dis_unit_tv;
      TextView disUnitText = ViewBindings.findChildViewById(rootView, id);
      if (disUnitText == null) {
        break missingId;
      }

      id = R.id.frag_record_no_data_ll;
      LinearLayout noDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (noDataLayout == null) {
        break missingId;
      }

      id = R.id.frag_record_time_des_tv;
      TextView timeDescText = ViewBindings.findChildViewById(rootView, id);
      if (timeDescText == null) {
        break missingId;
      }

      id = R.id.frag_record_time_tv;
      CustomFontTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.month_target_title_tv;
      TextView monthTargetTitleText = ViewBindings.findChildViewById(rootView, id);
      if (monthTargetTitleText == null) {
        break missingId;
      }

      id = R.id.month_target_tv;
      TextView monthTargetText = ViewBindings.findChildViewById(rootView, id);
      if (monthTargetText == null) {
        break missingId;
      }

      id = R.id.target_ll;
      LinearLayout targetLayout = ViewBindings.findChildViewById(rootView, id);
      if (targetLayout == null) {
        break missingId;
      }

      id = R.id.target_pb;
      ProgressBar targetProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (targetProgressBar == null) {
        break missingId;
      }

      id = R.id.target_unit_tv;
      TextView targetUnitText = ViewBindings.findChildViewById(rootView, id);
      if (targetUnitText == null) {
        break missingId;
      }

      // The root itself is cast, so bind must receive a NestedScrollView root. Any other root type
      // throws ClassCastException even when all child views were found.
      return new FragmentRecordBinding((NestedScrollView) rootView, cyclingMoonInfoStub, editIcon,
          countDescText, countText, disChartLayout, disChartList, disDescText, disText, disUnitText,
          noDataLayout, timeDescText, timeText, monthTargetTitleText, monthTargetText, targetLayout,
          targetProgressBar, targetUnitText);
    }
    // getResourceName returns the package:type/entry form, so the message ends with something like
    // <package>:id/edit_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
