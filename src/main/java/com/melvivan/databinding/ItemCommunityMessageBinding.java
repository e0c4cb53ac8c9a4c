/*
 * Binds the item_community_message tree, a RelativeLayout root, to seven views: a follow frame, an
 * image, message and time texts, an avatar, a nickname text and an inner linear layout. The
 * inflate overloads create the tree and delegate to bind. bind walks the IDs in a fixed order and
 * throws at the first one not found under the root; otherwise it returns the binding with every
 * field filled. The fields are fixed at construction and never change, so one binding serves a
 * single inflated row for its whole life.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CircleImageView;
import com.elnoto.R;

public final class ItemCommunityMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout followLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView msgText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final CircleImageView userAvatar;

  @NonNull
  public final TextView userNickText;

  @NonNull
  public final LinearLayout itemLayout;

  private ItemCommunityMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout followLayout, @NonNull ImageView image, @NonNull TextView msgText,
      @NonNull TextView timeText, @NonNull CircleImageView userAvatar,
      @NonNull TextView userNickText, @NonNull LinearLayout itemLayout) {
    this.rootView = rootView;
    this.followLayout = followLayout;
    this.image = image;
    this.msgText = msgText;
    this.timeText = timeText;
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
  public static ItemCommunityMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommunityMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The item is not attached until the addView call below,
    // and only when requested.
    View root = inflater.inflate(R.layout.item_community_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommunityMessageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its ID.
    int id;
    missingId: {
      // Every lookup searches the descendants of rootView. So item_ll here resolves to this
      // layout's own view, even though the comment item binding uses the same ID.
      id = R.id.item_comm_follow_fl;
      FrameLayout followLayout = ViewBindings.findChildViewById(rootView, id);
      if (followLayout == null) {
        break missingId;
      }

      id = R.id.item_comm_image_iv;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.item_comm_msg_tv;
      TextView msgText = ViewBindings.findChildViewById(rootView, id);
      if (msgText == null) {
        break missingId;
      }

      id = R.id.item_comm_time_tv;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.item_comm_user_avatar_iv;
      CircleImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.item_comm_user_nick_tv;
      TextView userNickText = ViewBindings.findChildViewById(rootView, id);
      if (userNickText == null) {
        break missingId;
      }

      // If this final lookup fails, id still equals R.id.item_ll, which is the ID the exception
      // reports.
      id = R.id.item_ll;
      LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      // The root cast assumes a RelativeLayout; any other root type throws ClassCastException
      // here.
      return new ItemCommunityMessageBinding((RelativeLayout) rootView, followLayout, image,
          msgText, timeText, userAvatar, userNickText, itemLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
