/*
 * Shows a user's community notifications (likes, comments, follows) in a list backed by
 * BaseLoadAdapter. The adapter keeps its own copy of the messages: addMessages appends a page and
 * setMessages replaces the list. The base class asks getDataCount and getItemType for the rows,
 * then calls createItemViewHolder and bindItemViewHolder. Binding fills the time, nickname and
 * avatar, then changes the message text and the extra views according to the message type. Taps on
 * the avatar and on the row go to the OnMessageActionListener set through setListener.
 */
package com.melvivan.module.community.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ServerConfig;
import app.util3.RelativeTimeFormatter;
import com.melvivan.baseAdapter.BaseLoadAdapter;
import com.melvivan.module.community.data.HttpImageSizeEnum;
import com.melvivan.module.community.http.user.model.UserPostMessage;
import com.melvivan.module.community.http.user.model.UserPostMessageType;
import com.melvivan.module.community.viewholder.PostMessageViewHolder;
import com.elnoto.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PostMessageAdapter extends BaseLoadAdapter {
    /**
     * Owned by the adapter: both add methods copy entries in, so changes to the caller's list are
     * not seen here.
     */
    private List<UserPostMessage> messages;
    /**
     * May stay null, and every click handler checks for that before calling it.
     */
    private OnMessageActionListener listener;

    public PostMessageAdapter(Context context, RecyclerView loadView) {
        super(context, loadView);
        messages = new ArrayList<>();
    }

    /**
     * 用户点击事件
     */
    private void onUserClick(UserPostMessage message, View v) {
        if (listener != null) {
            listener.onUserClick(message.getDo_user_id(), message.getNick());
        }
    }

    /**
     * 点击帖子事件
     */
    private void onTopicClick(UserPostMessage message, View v) {
        // With no listener, or with a null or empty topic id, the row tap does nothing.
        if (listener != null) {
            String tid = message.getTid();
            if (!TextUtils.isEmpty(tid)) {
                listener.onTopicClick(tid);
            }
        }
    }


    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Only rows whose type is 1 are bound here. getItemType returns 1 for every data row, so
        // any other type belongs to the base class.
        if (viewType == 1 && holder instanceof PostMessageViewHolder) {
            PostMessageViewHolder h = (PostMessageViewHolder) holder;
            UserPostMessage userPostMessage = messages.get(position);
            UserPostMessageType msg_type = userPostMessage.getMsg_type();

            // Holders are reused, so the image and the follow block are hidden first. Only the
            // LIKE, COMMENT and FOLLOW cases below show them again.
            h.followContainer.setVisibility(View.GONE);
            h.image.setVisibility(View.GONE);
            // add_time is multiplied by 1000, so it is read as seconds and passed on as
            // milliseconds (120 becomes 120000). The 1000L keeps the product in long arithmetic.
            h.time.setText(RelativeTimeFormatter.formatTimeAgo(context,
                    userPostMessage.getAdd_time() * 1000L));
            h.nickname.setText(userPostMessage.getNick());
            String avatar = userPostMessage.getAvatar();
            String sourceUrl = avatar;
            // An avatar without "http" in it is treated as a server-relative path. Its first
            // character is dropped and the rest goes after the V4 base, so "/a/b.png" becomes base
            // + "a/b.png".
            if (!TextUtils.isEmpty(sourceUrl) && !sourceUrl.contains("http")) {
                String baseUrl = ServerConfig.getV4Base();
                sourceUrl = baseUrl + sourceUrl.substring(1, sourceUrl.length());
            }
            Glide.with(context).load(sourceUrl).dontAnimate()
                    .placeholder(R.drawable.user_avatar_default).into(h.avatar);
            h.avatar.setOnClickListener(v -> onUserClick(userPostMessage, v));
            h.itemView.setOnClickListener(v -> onTopicClick(userPostMessage, v));
            // A null msg_type makes this enum switch throw a NullPointerException. A type with no
            // case here leaves the message text as the recycled holder had it.
            switch (msg_type) {
                case LIKE:
                    h.message.setText(R.string.like_msg);
                    // The cover is shown only when its URL is non-null. The size suffix is
                    // appended to the URL as a string.
                    if (userPostMessage.getCover_url() != null) {
                        h.image.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .load(userPostMessage.getCover_url() + HttpImageSizeEnum.IMAGE_w_300)
                                .dontAnimate().into(h.image);
                    }
                    break;
                case COMMENT:
                    h.message.setText(userPostMessage.getContent());
                    if (userPostMessage.getCover_url() != null) {
                        h.image.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .load(userPostMessage.getCover_url() + HttpImageSizeEnum.IMAGE_w_300)
                                .dontAnimate().into(h.image);
                    }
                    break;
                case FOLLOW:
                    // FOLLOW always shows the already-followed button and hides the follow button.
                    // The list offers no follow action.
                    h.message.setText(R.string.follow_msg);
                    h.followContainer.setVisibility(View.VISIBLE);
                    h.followButton.setVisibility(View.GONE);
                    h.followedButton.setVisibility(View.VISIBLE);
                    break;
                case DISABLE:
                    h.message.setText("");
                    break;
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        int t = getItemViewType(viewType);
        // Only type 1 gets an inflated holder; any other type returns null.
        if (t == 1) {
            return new PostMessageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_community_message, viewGroup, false));
        }
        return null;
    }

    public void addMessages(List<UserPostMessage> messages) {
        if (messages != null && messages.size() > 0) {
            // The insert starts at the old size. With 10 rows and a page of 5, rows 10 to 14 are
            // reported as inserted.
            int offset = this.messages.size();
            this.messages.addAll(messages);
            notifyItemRangeInserted(offset, messages.size());
        }
    }

    public void setMessages(List<UserPostMessage> messages) {
        // A null or empty list is ignored, so this never clears the adapter.
        if (messages != null && messages.size() > 0) {
            this.messages.clear();
            this.messages.addAll(messages);
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getDataCount() {
        return messages.size();
    }

    @Override
    protected int getItemType(int position) {
        // Every data row has the same type, 1, which both bind and create check for.
        return 1;
    }

    public void setListener(OnMessageActionListener listener) {
        this.listener = listener;
    }

    public interface OnMessageActionListener {
        void onUserClick(String userId, String userName);
        void onTopicClick(String tid);
    }
}
