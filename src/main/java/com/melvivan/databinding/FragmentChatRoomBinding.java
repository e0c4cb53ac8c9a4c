/*
 * Gives the fragment_chat_room layout typed, final fields for its views, so callers use fields
 * instead of repeated id lookups. Both inflate overloads end in bind, which looks up thirteen
 * child ids in a fixed order beneath a RelativeLayout root. bind either returns a fully populated
 * instance or throws, naming the first id it could not find. Every field is set once by the
 * private constructor, and only bind calls that constructor, so an instance never holds a null
 * view.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.TeamTalkLayout;
import com.elnoto.R;

public final class FragmentChatRoomBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and returned by getRoot with its concrete
   * RelativeLayout type instead of plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The views below are found by id beneath rootView, not by position. Moving them around in the
   * layout keeps the binding valid as long as each id exists and its view keeps its class.
   */
  @NonNull
  public final LinearLayout fragTeamChatRoomNobodyTalkLl;

  @NonNull
  public final ImageView fragTeamChatRoomTalkIv;

  @NonNull
  public final TextView fragTeamChatRoomTalkMemberCountTv;

  @NonNull
  public final RelativeLayout fragTeamChatRoomTalkMemberRl;

  @NonNull
  public final RecyclerView fragTeamChatRoomTalkMemberRv;

  @NonNull
  public final RelativeLayout fragTeamChatRoomTalkRl;

  @NonNull
  public final CircleImageView fragTeamChatRoomTalkUserIv;

  @NonNull
  public final TextView fragTeamChatRoomTalkUserLevelTv;

  @NonNull
  public final TextView fragTeamChatRoomTalkUserNickTv;

  @NonNull
  public final TeamTalkLayout fragTeamChatRoomTtl;

  @NonNull
  public final ImageView fragTeamInviteMemberIv;

  @NonNull
  public final ImageView fragTeamMemberNextIv;

  @NonNull
  public final ImageView fragTeamMemberPreIv;

  /**
   * Private, so an instance can exist only after bind has found every view. The argument order
   * must match the call in bind, because several parameters share a type, such as the three
   * TextViews and four ImageViews, and a swap would still compile.
   */
  private FragmentChatRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout fragTeamChatRoomNobodyTalkLl, @NonNull ImageView fragTeamChatRoomTalkIv,
      @NonNull TextView fragTeamChatRoomTalkMemberCountTv,
      @NonNull RelativeLayout fragTeamChatRoomTalkMemberRl,
      @NonNull RecyclerView fragTeamChatRoomTalkMemberRv,
      @NonNull RelativeLayout fragTeamChatRoomTalkRl,
      @NonNull CircleImageView fragTeamChatRoomTalkUserIv,
      @NonNull TextView fragTeamChatRoomTalkUserLevelTv,
      @NonNull TextView fragTeamChatRoomTalkUserNickTv,
      @NonNull TeamTalkLayout fragTeamChatRoomTtl, @NonNull ImageView fragTeamInviteMemberIv,
      @NonNull ImageView fragTeamMemberNextIv, @NonNull ImageView fragTeamMemberPreIv) {
    this.rootView = rootView;
    this.fragTeamChatRoomNobodyTalkLl = fragTeamChatRoomNobodyTalkLl;
    this.fragTeamChatRoomTalkIv = fragTeamChatRoomTalkIv;
    this.fragTeamChatRoomTalkMemberCountTv = fragTeamChatRoomTalkMemberCountTv;
    this.fragTeamChatRoomTalkMemberRl = fragTeamChatRoomTalkMemberRl;
    this.fragTeamChatRoomTalkMemberRv = fragTeamChatRoomTalkMemberRv;
    this.fragTeamChatRoomTalkRl = fragTeamChatRoomTalkRl;
    this.fragTeamChatRoomTalkUserIv = fragTeamChatRoomTalkUserIv;
    this.fragTeamChatRoomTalkUserLevelTv = fragTeamChatRoomTalkUserLevelTv;
    this.fragTeamChatRoomTalkUserNickTv = fragTeamChatRoomTalkUserNickTv;
    this.fragTeamChatRoomTtl = fragTeamChatRoomTtl;
    this.fragTeamInviteMemberIv = fragTeamInviteMemberIv;
    this.fragTeamMemberNextIv = fragTeamMemberNextIv;
    this.fragTeamMemberPreIv = fragTeamMemberPreIv;
  }

  /**
   * Returns the RelativeLayout that every field was found beneath, the same object on every call.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout params from the root tag are not resolved against any
   * container, and nothing is attached.
   */
  @NonNull
  public static FragmentChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested. The parent still supplies
    // the root's layout params, and the separate addView below means bind always receives the
    // inflated root itself, not the parent.
    View root = inflater.inflate(R.layout.fragment_chat_room, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a root inflated elsewhere. The root must be a RelativeLayout, or the cast before
   * the constructor call throws ClassCastException.
   */
  @NonNull
  public static FragmentChatRoomBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Lookups run in declared field order. For example, if both the talk icon and the member
    // RecyclerView were absent, id would still hold frag_team_chat_room_talk_iv when the block is
    // left, so only that name is reported.
    missingId: {
      id = R.id.frag_team_chat_room_nobody_talk_ll;
      // findChildViewById returns null when no view under the root has the id. Assigning the
      // result to a typed local also enforces the class: a view of the wrong type throws
      // ClassCastException here, not the missing-view error.
      LinearLayout fragTeamChatRoomNobodyTalkLl = ViewBindings.findChildViewById(rootView, id);
      if (fragTeamChatRoomNobodyTalkLl == null) {
        break missingId;
      }

      id = R.id.frag_team_chat_room_talk_iv;
      ImageView fragTeamChatRoomTalkIv = ViewBindings.findChildViewById(rootView, id);
      if (fragTeamChatRoomTalkIv == null) {
        break missingId;
      }

      id = R.id.frag_team_chat_room_talk_member_count_tv;
      TextView fragTeamChatRoomTalkMemberCountTv = ViewBindings.findChildViewById(rootView, id);
      if (fragTeamChatRoomTalkMemberCountTv == null) {
        break missingId;
      }

      id = R.id.frag_team_chat_room_talk_member_rl;
      RelativeLayout fragTeamChatRoomTalkMemberRl = ViewBindings.findChildViewById(rootView, id);
      if (fragTeamChatRoomTalkMemberRl == null) {
        break missingId;
      }

      id = R.id.frag_team_chat_room_talk_member_rv;
      RecyclerView fragTeamChatRoomTalkMemberRv = ViewBindings.findChildViewById(rootView, id);
      if (fragTeamChatRoomTalkMemberRv == null) {
        break missingId;
      }

      id = R.id.frag_team_chat_room_talk_rl;
      RelativeLayout fragTeamChatRoomTalkRl = ViewBindings.findChildViewById(rootView, id);
      if (fragTeamChatRoomTalkRl == null) {
        break missingId;
      }

      id = R.id.frag_team_chat_room_talk_user_iv;
      CircleImageView fragTeamChatRoomTalkUserIv = ViewBindings.findChildViewById(rootView, id);
      if (fragTeamChatRoomTalkUserIv == null) {
        break missingId;
      }

      id = R.id.frag_team_chat_room_talk_user_level_tv;
      TextView fragTeamChatRoomTalkUserLevelTv = ViewBindings.findChildViewById(rootView, id);
      if (fragTeamChatRoomTalkUserLevelTv == null) {
        break missingId;
      }

      id = R.id.frag_team_chat_room_talk_user_nick_tv;
      TextView fragTeamChatRoomTalkUserNickTv = ViewBindings.findChildViewById(rootView, id);
      if (fragTeamChatRoomTalkUserNickTv == null) {
        break missingId;
      }

      id = R.id.frag_team_chat_room_ttl;
      TeamTalkLayout fragTeamChatRoomTtl = ViewBindings.findChildViewById(rootView, id);
      if (fragTeamChatRoomTtl == null) {
        break missingId;
      }

      id = R.id.frag_team_invite_member_iv;
      ImageView fragTeamInviteMemberIv = ViewBindings.findChildViewById(rootView, id);
      if (fragTeamInviteMemberIv == null) {
        break missingId;
      }

      id = R.id.frag_team_member_next_iv;
      ImageView fragTeamMemberNextIv = ViewBindings.findChildViewById(rootView, id);
      if (fragTeamMemberNextIv == null) {
        break missingId;
      }

      id = R.id.frag_team_member_pre_iv;
      ImageView fragTeamMemberPreIv = ViewBindings.findChildViewById(rootView, id);
      if (fragTeamMemberPreIv == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found a view, so every field of the new binding is
      // non-null.
      return new FragmentChatRoomBinding((RelativeLayout) rootView, fragTeamChatRoomNobodyTalkLl,
          fragTeamChatRoomTalkIv, fragTeamChatRoomTalkMemberCountTv,
          fragTeamChatRoomTalkMemberRl, fragTeamChatRoomTalkMemberRv, fragTeamChatRoomTalkRl,
          fragTeamChatRoomTalkUserIv, fragTeamChatRoomTalkUserLevelTv,
          fragTeamChatRoomTalkUserNickTv, fragTeamChatRoomTtl, fragTeamInviteMemberIv,
          fragTeamMemberNextIv, fragTeamMemberPreIv);
    }
    // Turns the numeric id left in id into its resource name, so the message names the view rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding exists at this point, because the constructor is only called after the
    // last lookup succeeds.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
