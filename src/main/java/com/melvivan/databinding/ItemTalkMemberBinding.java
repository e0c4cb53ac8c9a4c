/*
 * Binds the talk-member row, whose only required child is a CircleImageView avatar inside a
 * RelativeLayout root. inflate creates the item_talk_member view and bind resolves the avatar.
 * Callers therefore either get a binding whose memberAvatar is not null or an exception naming the
 * missing id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CircleImageView;
import com.elnoto.R;

public final class ItemTalkMemberBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  /**
   * The view found under item_member_civ must be a CircleImageView: the generic lookup is cast to
   * this type on assignment, and a different class throws ClassCastException.
   */
  @NonNull
  public final CircleImageView memberAvatar;

  private ItemTalkMemberBinding(@NonNull RelativeLayout root,
      @NonNull CircleImageView memberAvatar) {
    this.root = root;
    this.memberAvatar = memberAvatar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemTalkMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot turn the layout params of the layout's root element into
    // real layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTalkMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_talk_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTalkMemberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.item_member_civ;
      CircleImageView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      return new ItemTalkMemberBinding((RelativeLayout) rootView, memberAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
