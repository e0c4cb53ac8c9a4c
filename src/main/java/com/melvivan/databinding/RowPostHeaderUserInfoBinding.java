/*
 * Holds typed references to the views of a post header row. inflate adds the layout's views
 * directly into a caller-supplied parent and hands that parent to bind, so the parent becomes the
 * root. bind looks up seven views by id under the root in a fixed order. It stops at the first one
 * not found and names its id in the exception.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CircleImageView;
import com.elnoto.R;

public final class RowPostHeaderUserInfoBinding implements ViewBinding {
  /**
   * After inflate this is the parent ViewGroup itself, not a view created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView cmDelIv;

  @NonNull
  public final RelativeLayout headerRl;

  @NonNull
  public final TextView itemCmLocationTv;

  @NonNull
  public final CircleImageView itemCmUserAvatarIv;

  @NonNull
  public final ImageView itemCmUserLabelIv;

  @NonNull
  public final TextView itemCmUserNickTv;

  @NonNull
  public final FrameLayout postFollowContainerFl;

  private RowPostHeaderUserInfoBinding(@NonNull View rootView, @NonNull ImageView cmDelIv,
      @NonNull RelativeLayout headerRl, @NonNull TextView itemCmLocationTv,
      @NonNull CircleImageView itemCmUserAvatarIv, @NonNull ImageView itemCmUserLabelIv,
      @NonNull TextView itemCmUserNickTv, @NonNull FrameLayout postFollowContainerFl) {
    this.rootView = rootView;
    this.cmDelIv = cmDelIv;
    this.headerRl = headerRl;
    this.itemCmLocationTv = itemCmLocationTv;
    this.itemCmUserAvatarIv = itemCmUserAvatarIv;
    this.itemCmUserLabelIv = itemCmUserLabelIv;
    this.itemCmUserNickTv = itemCmUserNickTv;
    this.postFollowContainerFl = postFollowContainerFl;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPostHeaderUserInfoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null lookup breaks out of this block with id still naming that view, which skips the
    // constructor; if all seven are found, the return leaves the method before the throw below.
    missingId: {
      id = R.id.cm_del_iv;
      ImageView cmDelIv = ViewBindings.findChildViewById(rootView, id);
      if (cmDelIv == null) {
        break missingId;
      }

      // Only the first missing view is reported: if cm_del_iv and header_rl are both absent, the
      // break above fires and this lookup never runs.
      id = R.id.header_rl;
      RelativeLayout headerRl = ViewBindings.findChildViewById(rootView, id);
      if (headerRl == null) {
        break missingId;
      }

      id = R.id.item_cm_location_tv;
      TextView itemCmLocationTv = ViewBindings.findChildViewById(rootView, id);
      if (itemCmLocationTv == null) {
        break missingId;
      }

      id = R.id.item_cm_user_avatar_iv;
      CircleImageView itemCmUserAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (itemCmUserAvatarIv == null) {
        break missingId;
      }

      id = R.id.item_cm_user_label_iv;
      ImageView itemCmUserLabelIv = ViewBindings.findChildViewById(rootView, id);
      if (itemCmUserLabelIv == null) {
        break missingId;
      }

      id = R.id.item_cm_user_nick_tv;
      TextView itemCmUserNickTv = ViewBindings.findChildViewById(rootView, id);
      if (itemCmUserNickTv == null) {
        break missingId;
      }

      id = R.id.post_follow_container_fl;
      FrameLayout postFollowContainerFl = ViewBindings.findChildViewById(rootView, id);
      if (postFollowContainerFl == null) {
        break missingId;
      }

      return new RowPostHeaderUserInfoBinding(rootView, cmDelIv, headerRl, itemCmLocationTv,
          itemCmUserAvatarIv, itemCmUserLabelIv, itemCmUserNickTv, postFollowContainerFl);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RowPostHeaderUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so this test gives a named NullPointerException before
    // any inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent and returns parent, which is why
    // bind is given parent rather than a separate inflated root.
    inflater.inflate(R.layout.row_post_header_user_info, parent);
    return RowPostHeaderUserInfoBinding.bind(parent);
  }
}
