/*
 * Binds the dialog_device_guide layout, a FrameLayout root, to thirteen typed child views: two
 * buttons, two ConstraintLayouts, a CardView, three ImageViews, a PageIndicatorView, three
 * TextViews and a ViewPager2. The inflate overloads inflate the layout and hand the root to bind,
 * which may also be given a root inflated elsewhere. bind resolves the children one by one in
 * field order and throws a NullPointerException naming the first absent ID. The private
 * constructor is therefore reached only when all thirteen are present.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melvivan.widget.PageIndicatorView;
import com.elnoto.R;

public final class DialogDeviceGuideBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, which returns it as a FrameLayout.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final AppCompatButton closeBtn;

  @NonNull
  public final AppCompatButton startBtn;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout tipsLayout;

  @NonNull
  public final CardView tipsCard;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final PageIndicatorView pageIndicator;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final TextView countTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ViewPager2 viewPager;

  private DialogDeviceGuideBinding(@NonNull FrameLayout root, @NonNull AppCompatButton closeBtn,
      @NonNull AppCompatButton startBtn, @NonNull ConstraintLayout contentLayout,
      @NonNull ConstraintLayout tipsLayout, @NonNull CardView tipsCard,
      @NonNull ImageView closeIcon, @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
      @NonNull PageIndicatorView pageIndicator, @NonNull TextView contentTv,
      @NonNull TextView countTv, @NonNull TextView titleTv, @NonNull ViewPager2 viewPager) {
    this.root = root;
    this.closeBtn = closeBtn;
    this.startBtn = startBtn;
    this.contentLayout = contentLayout;
    this.tipsLayout = tipsLayout;
    this.tipsCard = tipsCard;
    this.closeIcon = closeIcon;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.pageIndicator = pageIndicator;
    this.contentTv = contentTv;
    this.countTv = countTv;
    this.titleTv = titleTv;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogDeviceGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. parent only supplies layout params, and attachment, if
    // requested, happens in the next step.
    View root = inflater.inflate(R.layout.dialog_device_guide, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceGuideBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      // Each found view is assigned to the variable's declared type. If the layout put a different
      // class under this ID, the assignment would throw ClassCastException rather than the
      // missing-view error.
      id = R.id.btn_guide_close;
      AppCompatButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.btn_guide_start;
      AppCompatButton startBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBtn == null) {
        break missingId;
      }

      id = R.id.con_guide_content;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.con_guide_tips;
      ConstraintLayout tipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipsLayout == null) {
        break missingId;
      }

      id = R.id.cv_guide_tips;
      CardView tipsCard = ViewBindings.findChildViewById(rootView, id);
      if (tipsCard == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      // The same rule applies to the PageIndicatorView from com.melvivan.widget: the layout must
      // declare that class under page_indicator.
      id = R.id.page_indicator;
      PageIndicatorView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView countTv = ViewBindings.findChildViewById(rootView, id);
      if (countTv == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The ViewPager2 is checked last. If it and an earlier view such as tv_title are both
      // absent, the earlier ID is the one reported.
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The cast also requires the layout root to
      // be a FrameLayout.
      return new DialogDeviceGuideBinding((FrameLayout) rootView, closeBtn, startBtn, contentLayout,
          tipsLayout, tipsCard, closeIcon, leftIcon, rightIcon, pageIndicator, contentTv, countTv,
          titleTv, viewPager);
    }
    // id is the ID of the lookup that broke out of the block, turned into a resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
