/*
 * Shows chat-room members as fixed-width cells, each with a nickname and a circular avatar loaded
 * through ImageLoader. The member list is held by reference, so callers change it and then notify
 * the adapter.
 */
package com.elnoto.module.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvivan.utils.DensityUtils;
import com.melvivan.widget.CircleImageView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.elnoto.R;
import com.elnoto.engine.image.ImageLoader;

import java.util.List;

public class ChatRoomMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ChatRoomMember> members;

    public ChatRoomMemberAdapter(Context context, List<ChatRoomMember> members){
        this.members = members;
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_chat_room_member,parent,false);
        // Each cell is forced to a quarter of the screen width; on a 1080 px wide screen that is
        // 270 px.
        int width = DensityUtils.getScreenWidth(context);
        // Inflating with the parent and attachToRoot false gives the view layout params from the
        // parent, so lps is not null here.
        ViewGroup.LayoutParams lps = itemView.getLayoutParams();
        lps.width = width/4;
        itemView.setLayoutParams(lps);
        return new ChatRoomMemberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatRoomMember member = members.get(position);
        final ChatRoomMemberViewHolder mholder = (ChatRoomMemberViewHolder) holder;
        String nick = member.getNick();
        // A missing or empty nickname is set to "" explicitly, so a recycled cell does not keep
        // the previous member's name.
        if(TextUtils.isEmpty(nick)){
            mholder.nickTv.setText("");
        }else{
            mholder.nickTv.setText(nick);
        }
        // Loads the avatar with user_avatar_default as its default image. On success the bitmap is
        // set on the holder; the failure callback does nothing.
        ImageLoader.getInstance().display(member.getAvatar(), context, mholder.avatarIv, R.drawable.user_avatar_default, new ImageLoader.OnImageLoadCallback() {
            @Override
            public void onLoadFail(@Nullable Drawable drawable) {

            }

            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                mholder.avatarIv.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Caches the avatar and nickname views once per inflated cell, so binding skips the lookups.
     */
    final static class ChatRoomMemberViewHolder extends RecyclerView.ViewHolder{
        CircleImageView avatarIv;
        TextView nickTv;
        ChatRoomMemberViewHolder(View view){
            super(view);
            avatarIv = (CircleImageView) view.findViewById(R.id.item_chat_room_member_user_avatar_iv);
            nickTv = (TextView) view.findViewById(R.id.item_chat_room_member_user_nick_Tv);
        }
    }
}
