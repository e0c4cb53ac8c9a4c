/*
 * Binds the item_user_grade_enable layout, whose top view is a RelativeLayout, to typed fields so
 * callers reach its fifteen child views without lookups of their own. Both inflate overloads end
 * in bind. bind looks up every child id in a fixed order and builds an instance through the
 * private constructor only when all fifteen are present. The instance holds nothing but these
 * final references, so it stays valid for as long as the view tree it was bound to.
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

import com.elnoto.R;

/**
 * Implements ViewBinding so generic code can get the top view through getRoot; every field is
 * final and set once by the constructor.
 */
public final class ItemUserGradeEnableBinding implements ViewBinding {
  /**
   * The exact view handed to bind, cast to RelativeLayout; it is private, so callers reach it only
   * through getRoot.
   */
  @NonNull
  private final RelativeLayout root;

  /**
   * Typed as LinearLayout; bind assigns the looked-up view to this type, so a layout that puts
   * another view class at this id makes bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout itemEnabledEndRl;

  @NonNull
  public final LinearLayout itemNormalEnabledLl;

  @NonNull
  public final ImageView itemUserGradeAvatarIv;

  @NonNull
  public final ImageView itemUserGradeBottomLineIv;

  @NonNull
  public final TextView itemUserGradeDisTv;

  @NonNull
  public final RelativeLayout itemUserGradeDisplayRl;

  @NonNull
  public final TextView itemUserGradeEndTv;

  @NonNull
  public final TextView itemUserGradeEndUnitTv;

  @NonNull
  public final ImageView itemUserGradeFillLineIv;

  @NonNull
  public final ImageView itemUserGradeLineIv;

  @NonNull
  public final RelativeLayout itemUserGradeLineRl;

  @NonNull
  public final RelativeLayout itemUserGradeRl;

  @NonNull
  public final TextView itemUserGradeStartTv;

  @NonNull
  public final TextView itemUserGradeStartUnitTv;

  @NonNull
  public final TextView userGradeTopTv;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup returned non-null.
   */
  private ItemUserGradeEnableBinding(@NonNull RelativeLayout root,
      @NonNull LinearLayout itemEnabledEndRl, @NonNull LinearLayout itemNormalEnabledLl,
      @NonNull ImageView itemUserGradeAvatarIv, @NonNull ImageView itemUserGradeBottomLineIv,
      @NonNull TextView itemUserGradeDisTv, @NonNull RelativeLayout itemUserGradeDisplayRl,
      @NonNull TextView itemUserGradeEndTv, @NonNull TextView itemUserGradeEndUnitTv,
      @NonNull ImageView itemUserGradeFillLineIv, @NonNull ImageView itemUserGradeLineIv,
      @NonNull RelativeLayout itemUserGradeLineRl, @NonNull RelativeLayout itemUserGradeRl,
      @NonNull TextView itemUserGradeStartTv, @NonNull TextView itemUserGradeStartUnitTv,
      @NonNull TextView userGradeTopTv) {
    this.root = root;
    this.itemEnabledEndRl = itemEnabledEndRl;
    this.itemNormalEnabledLl = itemNormalEnabledLl;
    this.itemUserGradeAvatarIv = itemUserGradeAvatarIv;
    this.itemUserGradeBottomLineIv = itemUserGradeBottomLineIv;
    this.itemUserGradeDisTv = itemUserGradeDisTv;
    this.itemUserGradeDisplayRl = itemUserGradeDisplayRl;
    this.itemUserGradeEndTv = itemUserGradeEndTv;
    this.itemUserGradeEndUnitTv = itemUserGradeEndUnitTv;
    this.itemUserGradeFillLineIv = itemUserGradeFillLineIv;
    this.itemUserGradeLineIv = itemUserGradeLineIv;
    this.itemUserGradeLineRl = itemUserGradeLineRl;
    this.itemUserGradeRl = itemUserGradeRl;
    this.itemUserGradeStartTv = itemUserGradeStartTv;
    this.itemUserGradeStartUnitTv = itemUserGradeStartUnitTv;
    this.userGradeTopTv = userGradeTopTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * With no parent, the inflater has nothing to build LayoutParams from, so the root's layout_
   * attributes are dropped; use the three-argument form when the parent is known.
   */
  @NonNull
  public static ItemUserGradeEnableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static ItemUserGradeEnableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent, which is what bind casts; a non-null parent still supplies LayoutParams for that
    // root.
    View root = inflater.inflate(R.layout.item_user_grade_enable, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so if a required child is missing the exception is thrown
      // after the view has already been added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and the first null stops the search, so each call reports only one
   * missing id even when several are absent.
   */
  @NonNull
  public static ItemUserGradeEnableBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still names the view that was
      // not found.
      id = R.id.item_enabled_end_rl;
      LinearLayout itemEnabledEndRl = ViewBindings.findChildViewById(rootView, id);
      if (itemEnabledEndRl == null) {
        break missingId;
      }

      id = R.id.item_normal_enabled_ll;
      LinearLayout itemNormalEnabledLl = ViewBindings.findChildViewById(rootView, id);
      if (itemNormalEnabledLl == null) {
        break missingId;
      }

      id = R.id.item_user_grade_avatar_iv;
      ImageView itemUserGradeAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (itemUserGradeAvatarIv == null) {
        break missingId;
      }

      id = R.id.item_user_grade_bottom_line_iv;
      ImageView itemUserGradeBottomLineIv = ViewBindings.findChildViewById(rootView, id);
      if (itemUserGradeBottomLineIv == null) {
        break missingId;
      }

      id = R.id.item_user_grade_dis_tv;
      TextView itemUserGradeDisTv = ViewBindings.findChildViewById(rootView, id);
      if (itemUserGradeDisTv == null) {
        break missingId;
      }

      id = R.id.item_user_grade_display_rl;
      RelativeLayout itemUserGradeDisplayRl = ViewBindings.findChildViewById(rootView, id);
      if (itemUserGradeDisplayRl == null) {
        break missingId;
      }

      id = R.id.item_user_grade_end_tv;
      TextView itemUserGradeEndTv = ViewBindings.findChildViewById(rootView, id);
      if (itemUserGradeEndTv == null) {
        break missingId;
      }

      id = R.id.item_user_grade_end_unit_tv;
      TextView itemUserGradeEndUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (itemUserGradeEndUnitTv == null) {
        break missingId;
      }

      id = R.id.item_user_grade_fill_line_iv;
      ImageView itemUserGradeFillLineIv = ViewBindings.findChildViewById(rootView, id);
      if (itemUserGradeFillLineIv == null) {
        break missingId;
      }

      id = R.id.item_user_grade_line_iv;
      ImageView itemUserGradeLineIv = ViewBindings.findChildViewById(rootView, id);
      if (itemUserGradeLineIv == null) {
        break missingId;
      }

      id = R.id.item_user_grade_line_rl;
      RelativeLayout itemUserGradeLineRl = ViewBindings.findChildViewById(rootView, id);
      if (itemUserGradeLineRl == null) {
        break missingId;
      }

      id = R.id.item_user_grade_rl;
      RelativeLayout itemUserGradeRl = ViewBindings.findChildViewById(rootView, id);
      if (itemUserGradeRl == null) {
        break missingId;
      }

      id = R.id.item_user_grade_start_tv;
      TextView itemUserGradeStartTv = ViewBindings.findChildViewById(rootView, id);
      if (itemUserGradeStartTv == null) {
        break missingId;
      }

      id = R.id.item_user_grade_start_unit_tv;
      TextView itemUserGradeStartUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (itemUserGradeStartUnitTv == null) {
        break missingId;
      }

      id = R.id.user_grade_top_tv;
      TextView userGradeTopTv = ViewBindings.findChildViewById(rootView, id);
      if (userGradeTopTv == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new ItemUserGradeEnableBinding((RelativeLayout) rootView, itemEnabledEndRl,
          itemNormalEnabledLl, itemUserGradeAvatarIv, itemUserGradeBottomLineIv,
          itemUserGradeDisTv, itemUserGradeDisplayRl, itemUserGradeEndTv, itemUserGradeEndUnitTv,
          itemUserGradeFillLineIv, itemUserGradeLineIv, itemUserGradeLineRl, itemUserGradeRl,
          itemUserGradeStartTv, itemUserGradeStartUnitTv, userGradeTopTv);
    }
    // getResourceName turns the numeric id into package:type/name form; for example, if the first
    // thirteen lookups succeed and item_user_grade_start_unit_tv is absent, the message ends with
    // <package>:id/item_user_grade_start_unit_tv and user_grade_top_tv is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to handle a layout lacking a required view must catch
    // NullPointerException, since that is the type thrown here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
