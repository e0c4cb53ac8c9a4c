/*
 * Shows chat-room members from the NIM SDK as cells, each one a quarter of the screen wide. Each
 * cell binds the member's nick and loads a circular avatar, falling back to a default image. The
 * adapter keeps a reference to the member list it was given, so the caller owns that list and must
 * notify the adapter after changing it.
 */
package com.melvivan.module.adpater;

import app.image.ImageLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.widget.CircleImageView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.elnoto.R;

import java.util.List;

import app.util3.CommonUtils;

public class ChatRoomMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ChatRoomMember> members;
    private Context context;

    public ChatRoomMemberAdapter(Context context, List<ChatRoomMember> members) {
        this.members = members;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatRoomMember member = this.members.get(position);
        final MemberViewHolder viewHolder = (MemberViewHolder) holder;
        String showName = member.getNick();
        // An empty or null nick sets blank text, so a recycled cell does not keep an earlier
        // member's name.
        if (TextUtils.isEmpty(showName)) {
            viewHolder.nickView.setText("");
        } else {
            viewHolder.nickView.setText(showName);
        }
        // The default avatar is used as the placeholder and again on failure; on success the
        // loaded drawable replaces it.
        ImageLoader.getInstance().loadCircleImage(member.getAvatar(), context,  viewHolder.avatarView, R.drawable.user_avatar_default, new ImageLoader.ImageLoadCallback() {
            @Override public void onSuccess(Drawable resource) {
                viewHolder.avatarView.setImageDrawable(resource);
            }

            @Override public void onFailure(Exception e) {
                viewHolder.avatarView.setImageResource(R.drawable.user_avatar_default);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_room_member, parent, false);
        // Integer quarter of the screen width, e.g. 1080 px gives cells 270 px wide. Inflating
        // with a parent and attachToRoot false gives the view layout params to change.
        int sWidth = CommonUtils.getScreenWidth(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = sWidth / 4;
        view.setLayoutParams(lp);
        return new MemberViewHolder(view);
    }

    /**
     * Looks up the avatar and nick views once per created cell.
     */
    private static class MemberViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nickView;

        MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_chat_room_member_user_avatar_iv);
            nickView = itemView.findViewById(R.id.item_chat_room_member_user_nick_Tv);
        }
    }
}
