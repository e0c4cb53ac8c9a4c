/*
 * Holds typed references to twenty-four child views of R.layout.fragment_riding, whose root is a
 * PercentRelativeLayout. Callers get an instance from inflate or from bind on an existing root.
 * bind resolves each view by id in a fixed order, and the private constructor stores them so every
 * field is set once and never null. Unlike the video settings binding, the top bar views are
 * looked up one by one and held as separate fields rather than through a nested binding. A missing
 * view ends the lookup and raises an exception naming that view's id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CustomFontTextView;
import com.elnoto.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public final class FragmentRidingBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootLayout;

  @NonNull
  public final CardView cardViewCoverHeader;

  @NonNull
  public final TextView distanceUnitText;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView loadMoreDataText;

  @NonNull
  public final TextView countHintText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView totalTimeText;

  @NonNull
  public final ImageView typeIcon;

  @NonNull
  public final ImageButton startRidingButton;

  /**
   * Shares its class with the root, but it is a separate child found by start_riding_rl, not the
   * value getRoot returns.
   */
  @NonNull
  public final PercentRelativeLayout startRidingLayout;

  @NonNull
  public final TextView timeText;

  /**
   * Typed as plain View, so only View methods are available here without a cast.
   */
  @NonNull
  public final View topBarBottomLine;

  @NonNull
  public final ImageView topBarCenterIcon;

  @NonNull
  public final ImageView topBarLeftIcon;

  @NonNull
  public final ImageView topBarRightIcon;

  @NonNull
  public final ImageView topBarRightSecondIcon;

  @NonNull
  public final RelativeLayout topBarRightSecondLayout;

  @NonNull
  public final TextView topBarRightText;

  @NonNull
  public final RelativeLayout topBarLayout;

  @NonNull
  public final TextView topBarSubtitleText;

  @NonNull
  public final TextView topBarTitleText;

  @NonNull
  public final CustomFontTextView totalDistanceText;

  /**
   * After the stub's own inflate() runs, the stub is removed from the hierarchy. This field keeps
   * pointing at the detached stub, not at the inflated content.
   */
  @NonNull
  public final ViewStub weatherStub;

  /**
   * Private, so every instance comes from bind after all twenty-four lookups succeeded.
   */
  private FragmentRidingBinding(@NonNull PercentRelativeLayout rootLayout,
      @NonNull CardView cardViewCoverHeader, @NonNull TextView distanceUnitText,
      @NonNull ImageView backgroundImage, @NonNull TextView loadMoreDataText,
      @NonNull TextView countHintText, @NonNull TextView countText, @NonNull TextView statusText,
      @NonNull TextView totalTimeText, @NonNull ImageView typeIcon,
      @NonNull ImageButton startRidingButton, @NonNull PercentRelativeLayout startRidingLayout,
      @NonNull TextView timeText, @NonNull View topBarBottomLine, @NonNull ImageView topBarCenterIcon,
      @NonNull ImageView topBarLeftIcon, @NonNull ImageView topBarRightIcon,
      @NonNull ImageView topBarRightSecondIcon, @NonNull RelativeLayout topBarRightSecondLayout,
      @NonNull TextView topBarRightText, @NonNull RelativeLayout topBarLayout,
      @NonNull TextView topBarSubtitleText, @NonNull TextView topBarTitleText,
      @NonNull CustomFontTextView totalDistanceText, @NonNull ViewStub weatherStub) {
    this.rootLayout = rootLayout;
    this.cardViewCoverHeader = cardViewCoverHeader;
    this.distanceUnitText = distanceUnitText;
    this.backgroundImage = backgroundImage;
    this.loadMoreDataText = loadMoreDataText;
    this.countHintText = countHintText;
    this.countText = countText;
    this.statusText = statusText;
    this.totalTimeText = totalTimeText;
    this.typeIcon = typeIcon;
    this.startRidingButton = startRidingButton;
    this.startRidingLayout = startRidingLayout;
    this.timeText = timeText;
    this.topBarBottomLine = topBarBottomLine;
    this.topBarCenterIcon = topBarCenterIcon;
    this.topBarLeftIcon = topBarLeftIcon;
    this.topBarRightIcon = topBarRightIcon;
    this.topBarRightSecondIcon = topBarRightSecondIcon;
    this.topBarRightSecondLayout = topBarRightSecondLayout;
    this.topBarRightText = topBarRightText;
    this.topBarLayout = topBarLayout;
    this.topBarSubtitleText = topBarSubtitleText;
    this.topBarTitleText = topBarTitleText;
    this.totalDistanceText = totalDistanceText;
    this.weatherStub = weatherStub;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentRidingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout parameters declared on the layout's root element are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRidingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters from it. Attaching happens
    // afterwards, and callers must pass a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_riding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing view is reported only after the root was
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentRidingBinding bind(@NonNull View rootView) {
    int id;
    // id is written before every lookup, and the first null breaks out of this block, so id holds
    // the missing view's resource id when the code below runs. If weather_vs alone is missing, all
    // earlier lookups succeed and the last step reports weather_vs. If card_view_cover_header is
    // missing too, that one is reported instead because it is checked first.
    missingId: {
      id = R.id.card_view_cover_header;
      // The result type is inferred from the declared variable, so a view with this id but of
      // another class fails with ClassCastException rather than yielding null.
      CardView cardViewCoverHeader = ViewBindings.findChildViewById(rootView, id);
      if (cardViewCoverHeader == null) {
        break missingId;
      }

      id = R.id.distance_unit_tv;
      TextView distanceUnitText = ViewBindings.findChildViewById(rootView, id);
      if (distanceUnitText == null) {
        break missingId;
      }

      id = R.id.frag_riding_page_bg_iv;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.load_more_data_tv;
      TextView loadMoreDataText = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreDataText == null) {
        break missingId;
      }

      id = R.id.riding_count_hint_tv;
      TextView countHintText = ViewBindings.findChildViewById(rootView, id);
      if (countHintText == null) {
        break missingId;
      }

      id = R.id.riding_count_tv;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.riding_status_tv;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.riding_total_time_tv;
      TextView totalTimeText = ViewBindings.findChildViewById(rootView, id);
      if (totalTimeText == null) {
        break missingId;
      }

      id = R.id.riding_type_iv;
      ImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      id = R.id.start_riding_img_btn;
      ImageButton startRidingButton = ViewBindings.findChildViewById(rootView, id);
      if (startRidingButton == null) {
        break missingId;
      }

      id = R.id.start_riding_rl;
      PercentRelativeLayout startRidingLayout = ViewBindings.findChildViewById(rootView, id);
      if (startRidingLayout == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.top_bar_bottom_line;
      // Because the variable is plain View, any view class is accepted for top_bar_bottom_line.
      // The typed lookups around it fail with ClassCastException when their id names a view of
      // another class.
      View topBarBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (topBarBottomLine == null) {
        break missingId;
      }

      id = R.id.top_bar_center_iv;
      ImageView topBarCenterIcon = ViewBindings.findChildViewById(rootView, id);
      if (topBarCenterIcon == null) {
        break missingId;
      }

      id = R.id.top_bar_left_iv;
      ImageView topBarLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (topBarLeftIcon == null) {
        break missingId;
      }

      id = R.id.top_bar_right_iv;
      ImageView topBarRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (topBarRightIcon == null) {
        break missingId;
      }

      id = R.id.top_bar_right_second_iv;
      ImageView topBarRightSecondIcon = ViewBindings.findChildViewById(rootView, id);
      if (topBarRightSecondIcon == null) {
        break missingId;
      }

      id = R.id.top_bar_right_second_rl;
      RelativeLayout topBarRightSecondLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBarRightSecondLayout == null) {
        break missingId;
      }

      id = R.id.top_bar_right_tv;
      TextView topBarRightText = ViewBindings.findChildViewById(rootView, id);
      if (topBarRightText == null) {
        break missingId;
      }

      id = R.id.top_bar_rl;
      RelativeLayout topBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBarLayout == null) {
        break missingId;
      }

      id = R.id.top_bar_subtitle_tv;
      TextView topBarSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (topBarSubtitleText == null) {
        break missingId;
      }

      id = R.id.top_bar_title_tv;
      TextView topBarTitleText = ViewBindings.findChildViewById(rootView, id);
      if (topBarTitleText == null) {
        break missingId;
      }

      id = R.id.total_distance_tv;
      CustomFontTextView totalDistanceText = ViewBindings.findChildViewById(rootView, id);
      if (totalDistanceText == null) {
        break missingId;
      }

      id = R.id.weather_vs;
      ViewStub weatherStub = ViewBindings.findChildViewById(rootView, id);
      if (weatherStub == null) {
        break missingId;
      }

      // The root itself is cast, so bind must receive a PercentRelativeLayout root. Any other root
      // class throws ClassCastException even when every child view was found.
      return new FragmentRidingBinding((PercentRelativeLayout) rootView, cardViewCoverHeader,
          distanceUnitText, backgroundImage, loadMoreDataText, countHintText, countText, statusText,
          totalTimeText, typeIcon, startRidingButton, startRidingLayout, timeText, topBarBottomLine,
          topBarCenterIcon, topBarLeftIcon, topBarRightIcon, topBarRightSecondIcon,
          topBarRightSecondLayout, topBarRightText, topBarLayout, topBarSubtitleText,
          topBarTitleText, totalDistanceText, weatherStub);
    }
    // getResourceName returns the package:type/entry form, so the message ends with something like
    // <package>:id/weather_vs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
