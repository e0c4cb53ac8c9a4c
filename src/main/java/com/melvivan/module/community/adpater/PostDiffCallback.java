package com.melvivan.module.community.adpater;

import androidx.recyclerview.widget.DiffUtil;

import com.melvivan.module.community.data.PostModel;

import app.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares old/new post lists to drive efficient RecyclerView updates. It is built on the main
 * thread, where it copies the adapter's list, so the diff reads that copy, not a list the main
 * thread changes meanwhile.
 */
class PostDiffCallback extends DiffUtil.Callback {
    final PostDetailAdapter adapter;
    final List<PostModel> oldItems;
    final List newItems;
    /**
     * Carries the adapter's filterOwn flag.
     */
    final boolean filterOwn;

    PostDiffCallback(PostDetailAdapter adapter, List newItems, boolean filterOwn) {
        this.adapter = adapter;
        this.oldItems = new ArrayList<>(PostDetailAdapter.itemsOf(adapter));
        this.newItems = newItems;
        this.filterOwn = filterOwn;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Out-of-range positions are reported as different instead of throwing.
        if (oldItemPosition >= getOldListSize() || newItemPosition >= getNewListSize()) {
            return false;
        }
        PostModel newItem = (PostModel) newItems.get(newItemPosition);
        PostModel oldItem = oldItems.get(oldItemPosition);
        boolean b = true;
        // With filterOwn set and a user logged in, that user's own posts always count as
        // changed, so they are rebound. With nobody logged in, only posts whose user_id equals
        // getUserId() can count as unchanged.
        if (filterOwn) {
            b = (UserProfile.getInstance().isLoggedIn() ? !newItem.mPost.getUser_id().equals(UserProfile.getInstance().getUserId()) : newItem.mPost.getUser_id().equals(UserProfile.getInstance().getUserId()));
        }
        boolean sameLike = newItem.mPost.getIs_like() == oldItem.mPost.getIs_like();
        boolean sameLikeNum = newItem.mPost.getLike_num() == oldItem.mPost.getLike_num();
        boolean sameCommentNum = newItem.mPost.getComment_num() == oldItem.mPost.getComment_num();
        // Only like state, like count, comment count and follow state are compared. A change in
        // any other field leaves the row unbound.
        return sameLike && sameLikeNum && sameCommentNum && b && newItem.mPost.getIs_follow() == oldItem.mPost.getIs_follow();
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldItemPosition >= getOldListSize() || newItemPosition >= getNewListSize()) {
            return false;
        }
        PostModel newItem = (PostModel) newItems.get(newItemPosition);
        PostModel oldItem = oldItems.get(oldItemPosition);
        // Rows are matched by tid, so a post keeps its row when it moves.
        return newItem.mPost.getTid().equals(oldItem.mPost.getTid());
    }


}
