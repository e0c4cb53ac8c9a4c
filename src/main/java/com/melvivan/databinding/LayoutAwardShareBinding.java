/*
 * Binds the layout_award_share layout, whose top view is a ConstraintLayout, to typed fields: a
 * nested ConstraintLayout, three TextViews, two ImageViews and a CircleImageView. inflate builds
 * the tree and hands its root to bind. bind resolves the seven children in a fixed order and
 * builds the binding only when all seven are found; otherwise it throws, naming the first absent
 * id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CircleImageView;
import com.elnoto.R;

public final class LayoutAwardShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * A second ConstraintLayout, separate from root; it is found by id under the root rather than by
   * casting the root.
   */
  @NonNull
  public final ConstraintLayout awardShareContainer;

  @NonNull
  public final TextView awardShareDateTv;

  @NonNull
  public final ImageView awardShareIv;

  /**
   * Typed as CircleImageView; if the layout declares another view class at this id, the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView awardShareUserAvatarIv;

  @NonNull
  public final TextView awardShareUserNameTv;

  @NonNull
  public final TextView awardTitleTv;

  @NonNull
  public final ImageView logoIv;

  private LayoutAwardShareBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout awardShareContainer, @NonNull TextView awardShareDateTv,
      @NonNull ImageView awardShareIv, @NonNull CircleImageView awardShareUserAvatarIv,
      @NonNull TextView awardShareUserNameTv, @NonNull TextView awardTitleTv,
      @NonNull ImageView logoIv) {
    this.root = root;
    this.awardShareContainer = awardShareContainer;
    this.awardShareDateTv = awardShareDateTv;
    this.awardShareIv = awardShareIv;
    this.awardShareUserAvatarIv = awardShareUserAvatarIv;
    this.awardShareUserNameTv = awardShareUserNameTv;
    this.awardTitleTv = awardTitleTv;
    this.logoIv = logoIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutAwardShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no parent to produce
    // LayoutParams and are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAwardShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the ConstraintLayout root that bind casts,
    // not parent.
    View root = inflater.inflate(R.layout.layout_award_share, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAwardShareBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.award_share_container;
      ConstraintLayout awardShareContainer = ViewBindings.findChildViewById(rootView, id);
      if (awardShareContainer == null) {
        break missingId;
      }

      id = R.id.award_share_date_tv;
      TextView awardShareDateTv = ViewBindings.findChildViewById(rootView, id);
      if (awardShareDateTv == null) {
        break missingId;
      }

      id = R.id.award_share_iv;
      ImageView awardShareIv = ViewBindings.findChildViewById(rootView, id);
      if (awardShareIv == null) {
        break missingId;
      }

      id = R.id.award_share_user_avatar_iv;
      // The lookup's result type follows the variable, so this assignment is where a type mismatch
      // at award_share_user_avatar_iv would surface.
      CircleImageView awardShareUserAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (awardShareUserAvatarIv == null) {
        break missingId;
      }

      id = R.id.award_share_user_name_tv;
      TextView awardShareUserNameTv = ViewBindings.findChildViewById(rootView, id);
      if (awardShareUserNameTv == null) {
        break missingId;
      }

      id = R.id.award_title_tv;
      TextView awardTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (awardTitleTv == null) {
        break missingId;
      }

      id = R.id.logo_iv;
      ImageView logoIv = ViewBindings.findChildViewById(rootView, id);
      if (logoIv == null) {
        break missingId;
      }

      // Runs only after all seven lookups returned non-null; the cast fails with
      // ClassCastException if rootView is not a ConstraintLayout.
      return new LayoutAwardShareBinding((ConstraintLayout) rootView, awardShareContainer,
          awardShareDateTv, awardShareIv, awardShareUserAvatarIv, awardShareUserNameTv,
          awardTitleTv, logoIv);
    }
    // For example, if logo_iv is the only absent view, the first six lookups succeed, id is left
    // at R.id.logo_iv, and the message ends with <package>:id/logo_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
