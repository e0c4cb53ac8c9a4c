/*
 * Binds the user-grade row, the largest layout here, with fourteen child views: two LinearLayouts,
 * three RelativeLayouts, four ImageViews and five TextViews, under a RelativeLayout root. inflate
 * only builds the view from item_user_grade. bind does every lookup, in the order the fields are
 * declared, and stops at the first id that is absent. A binding is therefore all or nothing:
 * either all fourteen fields hold a view, or the call throws and no instance exists.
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

public final class ItemUserGradeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  /**
   * The view with id item_end_rl must be a LinearLayout, because bind assigns the lookup result to
   * this type; any other class makes bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout endLayout;

  @NonNull
  public final LinearLayout normalLayout;

  @NonNull
  public final ImageView avatarIcon;

  @NonNull
  public final TextView endText;

  @NonNull
  public final TextView endUnitText;

  @NonNull
  public final ImageView fillLineIcon;

  @NonNull
  public final ImageView lineIcon;

  @NonNull
  public final RelativeLayout lineLayout;

  /**
   * Looked up by item_user_grade_ll and assigned as a RelativeLayout, so that view must be a
   * RelativeLayout for bind to succeed.
   */
  @NonNull
  public final RelativeLayout gradeLayout;

  @NonNull
  public final RelativeLayout gradeRow;

  @NonNull
  public final TextView startText;

  @NonNull
  public final TextView startUnitText;

  @NonNull
  public final ImageView topLineIcon;

  @NonNull
  public final TextView topText;

  /**
   * The arguments come in the same order as the lookups in bind, and neighbouring parameters share
   * types, e.g. endText and endUnitText, so swapping two arguments still compiles but stores the
   * wrong views.
   */
  private ItemUserGradeBinding(@NonNull RelativeLayout root, @NonNull LinearLayout endLayout,
      @NonNull LinearLayout normalLayout, @NonNull ImageView avatarIcon, @NonNull TextView endText,
      @NonNull TextView endUnitText, @NonNull ImageView fillLineIcon, @NonNull ImageView lineIcon,
      @NonNull RelativeLayout lineLayout, @NonNull RelativeLayout gradeLayout,
      @NonNull RelativeLayout gradeRow, @NonNull TextView startText,
      @NonNull TextView startUnitText, @NonNull ImageView topLineIcon, @NonNull TextView topText) {
    this.root = root;
    this.endLayout = endLayout;
    this.normalLayout = normalLayout;
    this.avatarIcon = avatarIcon;
    this.endText = endText;
    this.endUnitText = endUnitText;
    this.fillLineIcon = fillLineIcon;
    this.lineIcon = lineIcon;
    this.lineLayout = lineLayout;
    this.gradeLayout = gradeLayout;
    this.gradeRow = gradeRow;
    this.startText = startText;
    this.startUnitText = startUnitText;
    this.topLineIcon = topLineIcon;
    this.topText = topText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemUserGradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserGradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the row take layout params from the parent without being
    // added; attaching only below, and only when asked, keeps the row from being added twice.
    View root = inflater.inflate(R.layout.item_user_grade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserGradeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // If the first twelve views exist but item_user_grade_top_line_iv does not, id holds that
    // value when the block is left, and topText is never looked up.
    missingId: {
      id = R.id.item_end_rl;
      LinearLayout endLayout = ViewBindings.findChildViewById(rootView, id);
      if (endLayout == null) {
        break missingId;
      }

      id = R.id.item_normal_ll;
      LinearLayout normalLayout = ViewBindings.findChildViewById(rootView, id);
      if (normalLayout == null) {
        break missingId;
      }

      id = R.id.item_user_grade_avatar_iv;
      ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      id = R.id.item_user_grade_end_tv;
      TextView endText = ViewBindings.findChildViewById(rootView, id);
      if (endText == null) {
        break missingId;
      }

      id = R.id.item_user_grade_end_unit_tv;
      TextView endUnitText = ViewBindings.findChildViewById(rootView, id);
      if (endUnitText == null) {
        break missingId;
      }

      id = R.id.item_user_grade_fill_line_iv;
      ImageView fillLineIcon = ViewBindings.findChildViewById(rootView, id);
      if (fillLineIcon == null) {
        break missingId;
      }

      id = R.id.item_user_grade_line_iv;
      ImageView lineIcon = ViewBindings.findChildViewById(rootView, id);
      if (lineIcon == null) {
        break missingId;
      }

      id = R.id.item_user_grade_line_rl;
      RelativeLayout lineLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineLayout == null) {
        break missingId;
      }

      id = R.id.item_user_grade_ll;
      RelativeLayout gradeLayout = ViewBindings.findChildViewById(rootView, id);
      if (gradeLayout == null) {
        break missingId;
      }

      id = R.id.item_user_grade_rl;
      RelativeLayout gradeRow = ViewBindings.findChildViewById(rootView, id);
      if (gradeRow == null) {
        break missingId;
      }

      id = R.id.item_user_grade_start_tv;
      TextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = R.id.item_user_grade_start_unit_tv;
      TextView startUnitText = ViewBindings.findChildViewById(rootView, id);
      if (startUnitText == null) {
        break missingId;
      }

      id = R.id.item_user_grade_top_line_iv;
      ImageView topLineIcon = ViewBindings.findChildViewById(rootView, id);
      if (topLineIcon == null) {
        break missingId;
      }

      // Last of the fourteen lookups, so its absence is reported only after all thirteen earlier
      // views were found.
      id = R.id.user_grade_top_tv;
      TextView topText = ViewBindings.findChildViewById(rootView, id);
      if (topText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast rather than looked up, so a
      // root that is not a RelativeLayout throws ClassCastException here.
      return new ItemUserGradeBinding((RelativeLayout) rootView, endLayout, normalLayout,
          avatarIcon, endText, endUnitText, fillLineIcon, lineIcon, lineLayout, gradeLayout,
          gradeRow, startText, startUnitText, topLineIcon, topText);
    }
    // getResourceName gives the package-qualified name of the failed id, so the
    // NullPointerException message names the exact view that item_user_grade lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
