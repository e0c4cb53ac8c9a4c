/*
 * Binds the item_comment tree, a RelativeLayout root, to eight child views: avatar, nickname,
 * content, reply, state and spacing texts, a divider view and an inner linear layout. Callers
 * either inflate through one of the overloads or pass an existing tree to bind. Either way, bind
 * checks the children in a fixed order and returns only a fully populated binding. Because the
 * fields are final and non-null, code holding an ItemCommentBinding can use every view without
 * null checks.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.CommentTextView;
import com.elnoto.R;

public final class ItemCommentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so the layout may use any view class for this ID without breaking the
   * lookup.
   */
  @NonNull
  public final View bottomSplitView;

  @NonNull
  public final TextView replyText;

  /**
   * contentText and userNickText share the CommentTextView type. A plain TextView in the layout
   * for either ID would throw ClassCastException when bind assigns it.
   */
  @NonNull
  public final CommentTextView contentText;

  @NonNull
  public final TextView spaceText;

  @NonNull
  public final TextView stateText;

  @NonNull
  public final CircleImageView userAvatar;

  @NonNull
  public final CommentTextView userNickText;

  @NonNull
  public final LinearLayout itemLayout;

  private ItemCommentBinding(@NonNull RelativeLayout rootView, @NonNull View bottomSplitView,
      @NonNull TextView replyText, @NonNull CommentTextView contentText,
      @NonNull TextView spaceText, @NonNull TextView stateText, @NonNull CircleImageView userAvatar,
      @NonNull CommentTextView userNickText, @NonNull LinearLayout itemLayout) {
    this.rootView = rootView;
    this.bottomSplitView = bottomSplitView;
    this.replyText = replyText;
    this.contentText = contentText;
    this.spaceText = spaceText;
    this.stateText = stateText;
    this.userAvatar = userAvatar;
    this.userNickText = userNickText;
    this.itemLayout = itemLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    // addView uses the params the inflater derived from parent, so the row keeps its declared
    // width and height when attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its ID.
    int id;
    missingId: {
      id = R.id.comment_bottom_split_view;
      View bottomSplitView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSplitView == null) {
        break missingId;
      }

      id = R.id.comment_reply_tv;
      TextView replyText = ViewBindings.findChildViewById(rootView, id);
      if (replyText == null) {
        break missingId;
      }

      id = R.id.item_comment_content_tv;
      CommentTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.item_comment_space_tv;
      TextView spaceText = ViewBindings.findChildViewById(rootView, id);
      if (spaceText == null) {
        break missingId;
      }

      id = R.id.item_comment_state_tv;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      id = R.id.item_comment_user_avatar_iv;
      CircleImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.item_comment_user_nick_tv;
      CommentTextView userNickText = ViewBindings.findChildViewById(rootView, id);
      if (userNickText == null) {
        break missingId;
      }

      // item_ll is looked up last. A layout lacking only this ID still runs all seven earlier
      // lookups before the exception names item_ll.
      id = R.id.item_ll;
      LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      return new ItemCommentBinding((RelativeLayout) rootView, bottomSplitView, replyText,
          contentText, spaceText, stateText, userAvatar, userNickText, itemLayout);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
