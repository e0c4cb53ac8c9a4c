/*
 * Shows call members as cells a quarter of the screen wide, with each member's nick and a circular
 * avatar. setMembers replaces the contents of the list the adapter was built with and redraws
 * every row. That list is both the adapter's store and the caller's object, so it must be mutable
 * and it changes whenever setMembers is called. Binding and cell sizing work the same way as in
 * ChatRoomMemberAdapter, but read the public nick and avatar fields of SimpleUserInfo.
 */
package com.melvivan.module.adpater;

import app.image.ImageLoader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.model.CallData;
import com.melvivan.widget.CircleImageView;
import com.elnoto.R;

import java.util.List;

import app.util3.CommonUtils;

public class ChatRoomMemberNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<CallData.SimpleUserInfo> members;
    private final Context context;

    public ChatRoomMemberNewAdapter(Context context, List<CallData.SimpleUserInfo> members) {
        // Kept by reference and changed in place by setMembers.
        this.members = members;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * 描述：设置数据源，并刷新
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setMembers(List<CallData.SimpleUserInfo> users) {
        // The list is cleared before copying, so users must be a different list object. A null or
        // empty users leaves zero members.
        members.clear();
        if (users != null && users.size() > 0) {
            members.addAll(users);
        }
        // Any change in contents rebinds every row; the lint warning for a full refresh is
        // suppressed on purpose.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CallData.SimpleUserInfo member = this.members.get(position);
        final MemberViewHolder viewHolder = (MemberViewHolder) holder;
        String showName = member.nick;
        // Empty or null nick clears the text so a recycled cell shows no stale name.
        if (TextUtils.isEmpty(showName)) {
            viewHolder.nickView.setText("");
        } else {
            viewHolder.nickView.setText(showName);
        }
        // The default avatar is the placeholder and is also set on load failure.
        ImageLoader.getInstance().loadCircleImage(member.avatar, context,  viewHolder.avatarView, R.drawable.user_avatar_default, new ImageLoader.ImageLoadCallback() {
            @Override public void onSuccess(Drawable resource) {
                viewHolder.avatarView.setImageDrawable(resource);
            }

            @Override public void onFailure(Exception e) {
                viewHolder.avatarView.setImageResource(R.drawable.user_avatar_default);
            }
        });
    }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_room_member, parent, false);
        int sWidth = CommonUtils.getScreenWidth(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Width is screenWidth / 4 with integer division, e.g. 1080 px gives 270 px.
        lp.width = sWidth / 4;
        view.setLayoutParams(lp);
        return new MemberViewHolder(view);
    }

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
