/*
 * Lists the comments under a post, including ones still being sent. Each CommentItem carries a
 * state that picks its status line: relative time once published, a publishing label while
 * pending, or a red retry label on failure. Avatar taps, row clicks, long presses and retries are
 * all forwarded, with position and item, to one CommentActionListener. The LinkedList is changed
 * in place by addItem, insertItems, refreshItem and removeItem, each of which issues narrow notify
 * calls. refreshItem finds its item by createTime, and removeItem by comment id.
 */
package com.melvivan.module.community.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.RelativeTimeFormatter;
import app.util3.SafeClickListener;

import com.melvivan.baseAdapter.BaseLoadAdapter;
import com.melvivan.module.community.data.CommentItem;
import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.CommentTextView;
import com.elnoto.R;

import com.bumptech.glide.Glide;

import java.util.LinkedList;
import java.util.List;

public class CommentAdapter extends BaseLoadAdapter {

    /**
     * Positions reported to the listener are indexes into this list.
     */
    private LinkedList<CommentItem> items = new LinkedList<>();
    /**
     * Optional; every callback is skipped while it is null.
     */
    private CommentActionListener listener;

    public CommentAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    public interface CommentActionListener {
        void onCommentClick(int position, CommentItem commentItem);

        /**
         * 长按item
         */
        void onCommentLongPress(int position, CommentItem commentItem);

        /**
         * 点击item
         */
        void onCommentSelected(int position, CommentItem commentItem);

        void onRetry(int position, CommentItem commentItem);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only view type 1 gets a CommentViewHolder; any other type gets null here.
        if (viewType == 1) {
            viewHolder = new CommentViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_comment, parent, false));
        }
        return viewHolder;
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Positions that are not comment rows are ignored.
        if (getItemViewType(position) != 1) return;
        if (viewHolder instanceof CommentViewHolder) {
            CommentItem commentItem = items.get(position);
            CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;
            Glide.with(context).load(commentItem.mComment.getAvatar()).centerCrop()
                    .placeholder(R.drawable.user_avatar_default)
                    .into(commentViewHolder.avatar);

            String content;
            // Only non-empty content is trimmed; null or empty content is passed through as is.
            if (!TextUtils.isEmpty(commentItem.mComment.getContent()))
                content = commentItem.mComment.getContent().trim();
            else content = commentItem.mComment.getContent();

            commentViewHolder.contentText.setText(content);
            // Colour and click listener are reset first, because a recycled holder may still carry
            // the red retry styling.
            commentViewHolder.stateText.setTextColor(context.getResources().
                    getColor(R.color.color_999999));
            commentViewHolder.stateText.setOnClickListener(null);
            switch (commentItem.state) {
                case 0:
                    // add_time is scaled by 1000L to milliseconds, and the long literal keeps the
                    // product from overflowing int.
                    commentViewHolder.stateText.setText(RelativeTimeFormatter.formatTimeAgo(context, commentItem.mComment.getAdd_time() * 1000L));
                    break;
                case 1:
                    commentViewHolder.stateText.setText(R.string.publishing);
                    break;
                case 2:
                    commentViewHolder.stateText.setTextColor(0xffff0000);
                    commentViewHolder.stateText.setText(R.string.try_again);
                    // Only the failed state gets a tappable status, and onRetryClick checks the
                    // state again at tap time.
                    commentViewHolder.stateText.setOnClickListener(view -> onRetryClick(commentItem, position, view));
                    break;
            }
            commentViewHolder.nickName.setCommentHeader(commentItem.mComment);

            // The last comment hides its divider; because this depends on position, inserts and
            // removals also rebind the neighbouring rows.
            if (position == getDataCount() - 1) {
                commentViewHolder.divider.setVisibility(View.GONE);
            } else {
                commentViewHolder.divider.setVisibility(View.VISIBLE);
            }

            // All row listeners capture this bind's position and item, so they go stale until the
            // row is rebound after a list change.
            commentViewHolder.itemView.setOnLongClickListener(view -> {
                return onItemLongClick(position, commentItem, view);
            });

            commentViewHolder.avatar.setOnClickListener(new SafeClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (null != listener) listener.onCommentClick(position, commentItem);
                }
            });
            commentViewHolder.itemView.setOnClickListener(view -> onItemClick(position, commentItem, view));
        }
    }

    private void onItemClick(int position, CommentItem commentItem, View view) {
        if (null != listener) listener.onCommentSelected(position, commentItem);
    }

    private static class CommentViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        CommentTextView nickName;
        TextView stateText;
        CommentTextView contentText;
        TextView replyText;
        View divider;

        CommentViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.item_comment_user_avatar_iv);
            nickName = view.findViewById(R.id.item_comment_user_nick_tv);
            stateText = view.findViewById(R.id.item_comment_state_tv);
            replyText = view.findViewById(R.id.comment_reply_tv);
            contentText = view.findViewById(R.id.item_comment_content_tv);
            divider = view.findViewById(R.id.comment_bottom_split_view);
        }
    }

    @Override
    protected int getItemType(int position) {
        return 1;
    }

    @Override
    public int getDataCount() {
        return items.size();
    }


    /**
     * 长按
     */
    private boolean onItemLongClick(int position, CommentItem commentItem, View view) {
        if (null != listener) listener.onCommentLongPress(position, commentItem);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    private void onRetryClick(CommentItem item, int position, View view) {
        // state 2: publishing failed
        if (2 == item.state) {
            if (null != listener) listener.onRetry(position, item);
        }
    }

    public void addItem(CommentItem commentItem) {
        if (null == commentItem) return;
        // The old size becomes the new item's index; the former last row is refreshed so it shows
        // its divider again.
        int currentIndex = items.size();
        this.items.addLast(commentItem);
        notifyItemChanged(currentIndex - 1);
        notifyItemInserted(currentIndex);
    }

    public void insertItems(List<CommentItem> commentItems, int startIndex) {
        if (null == commentItems || commentItems.size() <= 0) return;
        // startIndex may equal the size, which appends at the end; any value outside 0..size is
        // ignored without notice.
        if (startIndex < 0 || startIndex > items.size()) return;
        this.items.addAll(startIndex, commentItems);
        notifyItemRangeInserted(startIndex, commentItems.size());
        // Rebinds every row from startIndex to the end, so their captured positions and dividers
        // match the shifted list.
        notifyItemRangeChanged(startIndex, items.size() - startIndex);
    }

    public void refreshItem(CommentItem commentItem) {
        if (null == commentItem) return;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            CommentItem item = items.get(i);
            // Matching is by createTime and only notifies, so the caller must already have changed
            // the stored item in place. With duplicate createTimes, the first match wins.
            if (commentItem.createTime == item.createTime) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void removeItem(CommentItem commentItem) {
        if (null == commentItem) return;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            CommentItem item = items.get(i);
            String cid = item.mComment.getCid();
            // Items whose cid is empty are skipped, so only comments that have a cid can be
            // removed this way.
            if (!TextUtils.isEmpty(cid) && cid.equals(commentItem.mComment.getCid())) {
                items.remove(item);
                notifyItemRemoved(i);
                // Rebinds the rows after the removed one, so their captured positions shift down.
                notifyItemRangeChanged(i, items.size());
                return;
            }
        }
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<CommentItem> newItems) {
        // Unlike the other setters, null or empty input leaves the current list untouched.
        if (null == newItems || newItems.size() <= 0) return;
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }
}
