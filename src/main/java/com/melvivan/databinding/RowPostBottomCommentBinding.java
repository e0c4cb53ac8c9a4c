/*
 * Gives typed access to the views of the row_post_bottom_comment layout after inflating them into
 * a caller's parent. inflate requires a non-null parent, attaches the views and binds the parent
 * itself, so getRoot returns the parent. bind finds four children by id and throws when any is
 * absent.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CommentTextView;
import com.elnoto.R;

public final class RowPostBottomCommentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout commentContainerLl;

  /**
   * Both comment fields share the CommentTextView type and are told apart only by their ids,
   * item_first_comment_tv and item_second_comment_tv.
   */
  @NonNull
  public final CommentTextView itemFirstCommentTv;

  @NonNull
  public final TextView itemMoreCommentTv;

  @NonNull
  public final CommentTextView itemSecondCommentTv;

  private RowPostBottomCommentBinding(@NonNull View rootView,
      @NonNull LinearLayout commentContainerLl, @NonNull CommentTextView itemFirstCommentTv,
      @NonNull TextView itemMoreCommentTv, @NonNull CommentTextView itemSecondCommentTv) {
    this.rootView = rootView;
    this.commentContainerLl = commentContainerLl;
    this.itemFirstCommentTv = itemFirstCommentTv;
    this.itemMoreCommentTv = itemMoreCommentTv;
    this.itemSecondCommentTv = itemSecondCommentTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPostBottomCommentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.row_post_bottom_comment, parent);
    // Binding parent works because the two-argument inflate with a non-null root attaches the new
    // views and returns that same root.
    return RowPostBottomCommentBinding.bind(parent);
  }

  @NonNull
  public static RowPostBottomCommentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first miss; with item_more_comment_tv and
    // item_second_comment_tv both absent, id holds item_more_comment_tv when the block is left.
    missingId: {
      id = R.id.comment_container_ll;
      LinearLayout commentContainerLl = ViewBindings.findChildViewById(rootView, id);
      if (commentContainerLl == null) {
        break missingId;
      }

      id = R.id.item_first_comment_tv;
      CommentTextView itemFirstCommentTv = ViewBindings.findChildViewById(rootView, id);
      if (itemFirstCommentTv == null) {
        break missingId;
      }

      id = R.id.item_more_comment_tv;
      TextView itemMoreCommentTv = ViewBindings.findChildViewById(rootView, id);
      if (itemMoreCommentTv == null) {
        break missingId;
      }

      id = R.id.item_second_comment_tv;
      CommentTextView itemSecondCommentTv = ViewBindings.findChildViewById(rootView, id);
      if (itemSecondCommentTv == null) {
        break missingId;
      }

      return new RowPostBottomCommentBinding(rootView, commentContainerLl, itemFirstCommentTv,
          itemMoreCommentTv, itemSecondCommentTv);
    }
    // getResourceName gives the id in its full package:type/name form, so the message shows which
    // layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
