package com.melvivan.module.community.adpater;

import androidx.recyclerview.widget.DiffUtil;

import com.melvivan.module.community.data.PostModel;

import app.user.UserProfile;

import java.util.List;

/**
 * Compares old/new post lists to drive efficient RecyclerView updates.
 */
class PostDiffCallback extends DiffUtil.Callback {
    final PostDetailAdapter adapter;
    final List newItems;
    /**
     * Carries the adapter's filterOwn flag.
     */
    final boolean scrollToTop;

    PostDiffCallback(PostDetailAdapter adapter, List newItems, boolean scrollToTop) {
        this.adapter = adapter;
        this.newItems = newItems;
        this.scrollToTop = scrollToTop;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Out-of-range positions are reported as different instead of throwing.
        if (oldItemPosition >= getOldListSize() || newItemPosition >= getNewListSize()) {
            return false;
        }
        // The names are swapped: oldItem comes from the new list and mOldItem from the adapter's
        // current list.
        PostModel oldItem = (PostModel) newItems.get(newItemPosition);
        PostModel mOldItem = PostDetailAdapter.itemsOf(adapter).get(oldItemPosition);
        boolean b = true;
        // With scrollToTop set and a user logged in, that user's own posts always count as
        // changed, so they are rebound. With nobody logged in, only posts whose user_id equals
        // getUserId() can count as unchanged.
        if (scrollToTop) {
            b = (UserProfile.getInstance().isLoggedIn() ? !oldItem.mPost.getUser_id().equals(UserProfile.getInstance().getUserId()) : oldItem.mPost.getUser_id().equals(UserProfile.getInstance().getUserId()));
        }
        boolean is = oldItem.mPost.getIs_like() == mOldItem.mPost.getIs_like();
        boolean num = oldItem.mPost.getLike_num() == mOldItem.mPost.getLike_num();
        boolean comment = oldItem.mPost.getComment_num() == mOldItem.mPost.getComment_num();
        // Only like state, like count, comment count and follow state are compared. A change in
        // any other field leaves the row unbound.
        return is && num && comment && b && oldItem.mPost.getIs_follow() == mOldItem.mPost.getIs_follow();
    }

    @Override
    public int getOldListSize() {
        return PostDetailAdapter.itemsOf(adapter).size();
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
        PostModel oldItem = (PostModel) newItems.get(newItemPosition);
        PostModel mOldItem = PostDetailAdapter.itemsOf(adapter).get(oldItemPosition);
        // Rows are matched by tid, so a post keeps its row when it moves.
        return oldItem.mPost.getTid().equals(mOldItem.mPost.getTid());
    }


}
