/*
 * Turns the item_recommend layout into a typed holder for a follow frame, a spacer view, a
 * circular avatar and a nickname text view. inflate builds the tree and passes its root to bind.
 * bind finds the four children by ID and throws a NullPointerException naming the first absent
 * one. The root must be a LinearLayout.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CircleImageView;
import com.elnoto.R;

public final class ItemRecommendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout followFrame;

  /**
   * Typed only as View, so any view class under the item_space ID satisfies the lookup.
   */
  @NonNull
  public final View space;

  @NonNull
  public final CircleImageView userAvatar;

  @NonNull
  public final TextView userNick;

  private ItemRecommendBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout followFrame,
      @NonNull View space, @NonNull CircleImageView userAvatar, @NonNull TextView userNick) {
    this.rootView = rootView;
    this.followFrame = followFrame;
    this.space = space;
    this.userAvatar = userAvatar;
    this.userNick = userNick;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created with the parent's layout params but left unattached; attachToParent true
    // then adds it and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view being searched so the code after the block can name it; if the avatar and
    // nickname are both missing, the avatar is checked first and is the one reported.
    missingId: {
      id = R.id.item_follow_fl;
      FrameLayout followFrame = ViewBindings.findChildViewById(rootView, id);
      if (followFrame == null) {
        break missingId;
      }

      id = R.id.item_space;
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.item_user_avatar_iv;
      CircleImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.item_user_nick_tv;
      TextView userNick = ViewBindings.findChildViewById(rootView, id);
      if (userNick == null) {
        break missingId;
      }

      return new ItemRecommendBinding((LinearLayout) rootView, followFrame, space, userAvatar,
          userNick);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
