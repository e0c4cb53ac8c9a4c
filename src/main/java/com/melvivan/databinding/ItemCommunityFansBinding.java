/*
 * Binds the item_community_fans tree, a ConstraintLayout root, to two text views and a circular
 * avatar view. inflate builds the tree, and bind resolves the three children in order. bind builds
 * the binding only when all three are present; otherwise it throws with the missing child's
 * resource name.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CircleImageView;
import com.elnoto.R;

public final class ItemCommunityFansBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelShieldText;

  @NonNull
  public final TextView userNickText;

  @NonNull
  public final CircleImageView userAvatar;

  private ItemCommunityFansBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelShieldText, @NonNull TextView userNickText,
      @NonNull CircleImageView userAvatar) {
    this.rootView = rootView;
    this.cancelShieldText = cancelShieldText;
    this.userNickText = userNickText;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommunityFansBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no layout params from the root's XML attributes, so
    // the root's declared layout size is not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommunityFansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_community_fans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommunityFansBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its ID.
    int id;
    missingId: {
      id = R.id.item_cm_cancel_shield_tv;
      TextView cancelShieldText = ViewBindings.findChildViewById(rootView, id);
      if (cancelShieldText == null) {
        break missingId;
      }

      id = R.id.item_cm_fad_user_nick_tv;
      TextView userNickText = ViewBindings.findChildViewById(rootView, id);
      if (userNickText == null) {
        break missingId;
      }

      // userAvatar is resolved last. When several children are missing, the exception names the
      // first in this order: cancel shield text, then nickname, then avatar.
      id = R.id.item_cm_fag_user_avatar_iv;
      CircleImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new ItemCommunityFansBinding((ConstraintLayout) rootView, cancelShieldText,
          userNickText, userAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
