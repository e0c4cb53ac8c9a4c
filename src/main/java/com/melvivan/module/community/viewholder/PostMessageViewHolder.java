/*
 * Looks up the views of a message row once, in the constructor, and exposes them as public fields.
 * The adapter reads and fills these fields. The class has no binding logic of its own.
 */
package com.melvivan.module.community.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.widget.CircleImageView;
import com.elnoto.R;

public class PostMessageViewHolder extends RecyclerView.ViewHolder {
    public CircleImageView avatar;
    public TextView nickname;
    public TextView time;
    public TextView message;
    public FrameLayout followContainer;
    public TextView followButton;
    public TextView followedButton;
    public ImageView image;

    public PostMessageViewHolder(View itemView) {
        super(itemView);
        this.avatar = itemView.findViewById(R.id.item_comm_user_avatar_iv);
        this.nickname = itemView.findViewById(R.id.item_comm_user_nick_tv);
        this.time = itemView.findViewById(R.id.item_comm_time_tv);
        this.message = itemView.findViewById(R.id.item_comm_msg_tv);
        // The follow and followed buttons are looked up by the same IDs that
        // PostItemDetailViewHolder uses.
        this.followContainer = itemView.findViewById(R.id.item_comm_follow_fl);
        this.followButton = itemView.findViewById(R.id.follow_tv);
        this.followedButton = itemView.findViewById(R.id.followed_tv);
        this.image = itemView.findViewById(R.id.item_comm_image_iv);
    }
}
