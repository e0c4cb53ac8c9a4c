/*
 * Gives typed access to the views of the row_post_action_item layout once they are inflated into a
 * caller's parent. inflate attaches the layout's views to that parent and binds the parent itself,
 * so the parent becomes getRoot and the binding holds no tree of its own. bind looks up nine
 * children by id in a fixed order and either builds the instance or throws, naming the first id it
 * could not find.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.PageIndicatorView;
import com.elnoto.R;

public final class RowPostActionItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView cmTimeTv;

  @NonNull
  public final ImageView itemActionIv;

  @NonNull
  public final ConstraintLayout itemBottomCl;

  @NonNull
  public final PageIndicatorView itemCarouselIndicator;

  @NonNull
  public final TextView itemCommentCountTv;

  @NonNull
  public final ImageView itemCommentIv;

  @NonNull
  public final TextView itemLikeCountTv;

  @NonNull
  public final ImageView itemLikeIv;

  /**
   * Typed as plain View, so a widget of any class carrying item_split_view satisfies the lookup.
   */
  @NonNull
  public final View itemSplitView;

  private RowPostActionItemBinding(@NonNull View rootView, @NonNull TextView cmTimeTv,
      @NonNull ImageView itemActionIv, @NonNull ConstraintLayout itemBottomCl,
      @NonNull PageIndicatorView itemCarouselIndicator, @NonNull TextView itemCommentCountTv,
      @NonNull ImageView itemCommentIv, @NonNull TextView itemLikeCountTv,
      @NonNull ImageView itemLikeIv, @NonNull View itemSplitView) {
    this.rootView = rootView;
    this.cmTimeTv = cmTimeTv;
    this.itemActionIv = itemActionIv;
    this.itemBottomCl = itemBottomCl;
    this.itemCarouselIndicator = itemCarouselIndicator;
    this.itemCommentCountTv = itemCommentCountTv;
    this.itemCommentIv = itemCommentIv;
    this.itemLikeCountTv = itemLikeCountTv;
    this.itemLikeIv = itemLikeIv;
    this.itemSplitView = itemSplitView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPostActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone does not stop a null argument, so this check throws
    // NullPointerException with the message parent before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, inflate attaches the new views immediately; calling this twice on
    // one parent adds two sets of children.
    inflater.inflate(R.layout.row_post_action_item, parent);
    return RowPostActionItemBinding.bind(parent);
  }

  @NonNull
  public static RowPostActionItemBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the lookup that failed, and the code after the block converts it
    // into a resource name for the error.
    missingId: {
      id = R.id.cm_time_tv;
      TextView cmTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (cmTimeTv == null) {
        break missingId;
      }

      id = R.id.item_action_iv;
      ImageView itemActionIv = ViewBindings.findChildViewById(rootView, id);
      if (itemActionIv == null) {
        break missingId;
      }

      id = R.id.item_bottom_cl;
      ConstraintLayout itemBottomCl = ViewBindings.findChildViewById(rootView, id);
      if (itemBottomCl == null) {
        break missingId;
      }

      id = R.id.item_carousel_indicator;
      // A view with this id but a class other than PageIndicatorView makes the implicit cast throw
      // ClassCastException instead of reaching the null check.
      PageIndicatorView itemCarouselIndicator = ViewBindings.findChildViewById(rootView, id);
      if (itemCarouselIndicator == null) {
        break missingId;
      }

      id = R.id.item_comment_count_tv;
      TextView itemCommentCountTv = ViewBindings.findChildViewById(rootView, id);
      if (itemCommentCountTv == null) {
        break missingId;
      }

      id = R.id.item_comment_iv;
      ImageView itemCommentIv = ViewBindings.findChildViewById(rootView, id);
      if (itemCommentIv == null) {
        break missingId;
      }

      id = R.id.item_like_count_tv;
      TextView itemLikeCountTv = ViewBindings.findChildViewById(rootView, id);
      if (itemLikeCountTv == null) {
        break missingId;
      }

      id = R.id.item_like_iv;
      ImageView itemLikeIv = ViewBindings.findChildViewById(rootView, id);
      if (itemLikeIv == null) {
        break missingId;
      }

      id = R.id.item_split_view;
      View itemSplitView = ViewBindings.findChildViewById(rootView, id);
      if (itemSplitView == null) {
        break missingId;
      }

      return new RowPostActionItemBinding(rootView, cmTimeTv, itemActionIv, itemBottomCl,
          itemCarouselIndicator, itemCommentCountTv, itemCommentIv, itemLikeCountTv, itemLikeIv,
          itemSplitView);
    }
    // Because lookups stop at the first null, if item_comment_iv and item_like_iv are both
    // missing, the message gives only the full resource name of item_comment_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
