/*
 * Shows recommended users, each with an avatar, a nickname and a follow/unfollow toggle. A tap on
 * the toggle does not change any local state. It only reports the user id and the current state to
 * OnRecommendActionListener. The caller then applies the outcome with updateFollowStatus. That
 * method stores the new status and calls notifyItemChanged with the "recommend_follow" payload.
 * The partial bind path then redraws only the follow buttons and leaves the avatar load alone.
 */
package com.melvivan.module.community.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.application.ElnetroApp;
import com.melvivan.module.community.http.topic.model.FollowStatus;
import com.melvivan.module.community.http.topic.model.Recommend;
import com.melvivan.widget.CircleImageView;
import com.elnoto.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own list; replaceRecommends copies entries into it.
     */
    private List<Recommend> recommends;
    private OnRecommendActionListener listener;

    public RecommendAdapter() {
        recommends = new ArrayList<>();
    }

    /**
     * Both click listeners are cleared first, so a reused holder cannot fire a handler bound to an
     * earlier user. Only the button that is visible gets a listener again. For a status other than
     * the two handled, no visibility changes and no listener is attached.
     */
    private void bindFollowState(@NonNull RecommendViewHolder holder, final Recommend recommend) {
        FollowStatus followStatus = recommend.getFollowStatus();
        holder.followText.setOnClickListener(null);
        holder.followedText.setOnClickListener(null);
        switch (followStatus) {
            case NOT_FOLLOW:
                holder.followedText.setVisibility(View.GONE);
                holder.followText.setVisibility(View.VISIBLE);
                holder.followText.setOnClickListener(v -> onFollowClick(recommend, v));
                break;
            case FOLLOW:
                holder.followedText.setVisibility(View.VISIBLE);
                holder.followText.setVisibility(View.GONE);
                holder.followedText.setOnClickListener(v -> onUnfollowClick(recommend, v));
                break;
        }
    }


    @Override
    public int getItemCount() {
        return recommends.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        int payloadSize = payloads.size();
        // The payloads are cast to String. Only "recommend_follow" is acted on, and it rebinds
        // just the follow buttons. With no payloads, the default adapter forwards to the full
        // bind.
        if (payloadSize > 0) {
            RecommendViewHolder h = (RecommendViewHolder) holder;
            Recommend recommend = recommends.get(position);
            for (int i = 0; i < payloadSize; i++) {
                String payload = (String) payloads.get(i);
                switch (payload) {
                    case "recommend_follow":
                        bindFollowState(h, recommend);
                        break;
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecommendViewHolder h = (RecommendViewHolder) holder;
        final Recommend recommend = recommends.get(position);
        // Avatars load through the application context held in ElnetroApp.sAppContext. The default
        // drawable is shown while loading and on failure.
        Glide.with(ElnetroApp.sAppContext).load(recommend.getAvatar())
                .placeholder(R.drawable.user_avatar_default).
                error(R.drawable.user_avatar_default).dontAnimate()
                .into(h.avatar);
        h.avatar.setOnClickListener(v -> onAvatarClick(recommend, v));
        //昵称设置
        h.nick.setText(recommend.getNick());
        //一般关注设置
        bindFollowState(h, recommend);
    }

    /**
     * Scans for the first recommend whose user id equals userId, then stops. A null userId throws.
     * A status other than FOLLOW or NOT_FOLLOW still ends the scan but changes nothing.
     */
    public void updateFollowStatus(String userId, FollowStatus result) {
        int size = recommends.size();
        for (int i = 0; i < size; i++) {
            Recommend recommend = recommends.get(i);
            if (userId.equals(recommend.getUser_id())) {
                switch (result) {
                    case FOLLOW:
                        recommend.setFollowStatus(FollowStatus.FOLLOW);
                        notifyItemChanged(i, "recommend_follow");
                        break;
                    case NOT_FOLLOW:
                        recommend.setFollowStatus(FollowStatus.NOT_FOLLOW);
                        notifyItemChanged(i, "recommend_follow");
                        break;
                }
                break;
            }
        }
    }


    private void onFollowClick(Recommend recommend, View v) {
        if (listener != null) {
            // Reports false because the user is not followed yet. The listener is told the current
            // state, and it decides what request to make.
            listener.onFollowChanged(recommend.getUser_id(), false);
        }
    }

    private void onUnfollowClick(Recommend recommend, View v) {
        if (listener != null) {
            // Reports true because the user is currently followed.
            listener.onFollowChanged(recommend.getUser_id(), true);
        }
    }

    private void onAvatarClick(Recommend recommend, View v) {
        if (listener != null) {
            listener.onUserClick(recommend.getUser_id(), recommend.getNick());
        }
    }

    public void replaceRecommends(List<Recommend> recommends) {
        // A null or empty list is ignored, so the current recommendations stay on screen.
        if (recommends != null && recommends.size() > 0) {
            this.recommends.clear();
            this.recommends.addAll(recommends);
            notifyDataSetChanged();
        }
    }

    public void setListener(OnRecommendActionListener listener) {
        this.listener = listener;
    }

    public interface OnRecommendActionListener {
        void onUserClick(String userId, String userName);
        void onFollowChanged(String userId, boolean isFollowed);
    }

    private final static class RecommendViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nick;
        TextView followText;
        TextView followedText;
        FrameLayout followLayout;

        RecommendViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_user_avatar_iv);
            nick = itemView.findViewById(R.id.item_user_nick_tv);
            followLayout = itemView.findViewById(R.id.item_follow_fl);
            followText = itemView.findViewById(R.id.follow_tv);
            followedText = itemView.findViewById(R.id.followed_tv);
        }
    }
}
