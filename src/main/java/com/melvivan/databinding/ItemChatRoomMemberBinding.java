/*
 * Gives typed access to the item_chat_room_member layout: an avatar CircleImageView and a nickname
 * TextView inside a RelativeLayout root. The inflate overloads create the layout and pass its root
 * to bind. bind looks up both children by id and builds the instance, or throws naming the missing
 * id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CircleImageView;
import com.elnoto.R;

public final class ItemChatRoomMemberBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Must be a CircleImageView in the layout. The generic lookup's result is cast on assignment in
   * bind, which throws ClassCastException for another view class.
   */
  @NonNull
  public final CircleImageView userAvatarIv;

  @NonNull
  public final TextView userNickTv;

  private ItemChatRoomMemberBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView userAvatarIv, @NonNull TextView userNickTv) {
    this.rootView = rootView;
    this.userAvatarIv = userAvatarIv;
    this.userNickTv = userNickTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatRoomMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatRoomMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the parent only supplies layout params for the root.
    View root = inflater.inflate(R.layout.item_chat_room_member, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatRoomMemberBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the exception can name the one that failed.
    int id;
    missingId: {
      id = R.id.item_chat_room_member_user_avatar_iv;
      CircleImageView userAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarIv == null) {
        break missingId;
      }

      // This id ends in a capital T. Resource ids are case-sensitive, so the layout must declare
      // exactly this spelling.
      id = R.id.item_chat_room_member_user_nick_Tv;
      TextView userNickTv = ViewBindings.findChildViewById(rootView, id);
      if (userNickTv == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a RelativeLayout.
      return new ItemChatRoomMemberBinding((RelativeLayout) rootView, userAvatarIv, userNickTv);
    }
    // Turns the numeric id into its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
