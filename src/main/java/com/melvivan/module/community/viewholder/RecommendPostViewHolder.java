/*
 * Shows a nested list of recommended users inside a post list row and forwards its actions to the
 * parent PostDetailAdapter's action listener. bind creates the inner RecommendAdapter on first use
 * and fills it from the model. Follow changes made elsewhere come back through updateFollowStatus.
 */
package com.melvivan.module.community.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.module.community.adpater.PostDetailAdapter;
import com.melvivan.module.community.adpater.RecommendAdapter;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.http.topic.model.FollowStatus;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.module.community.http.topic.model.Recommend;
import com.elnoto.R;

import java.util.List;

public class RecommendPostViewHolder extends RecyclerView.ViewHolder implements RecommendAdapter.OnRecommendActionListener {
    public RecyclerView recyclerView;

    private RecommendAdapter recommendAdapter;
    private PostDetailAdapter postAdapter;

    public RecommendPostViewHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.item_recommend_recycler_view);
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * The avatar handler expects a PostModel, so a minimal one is built holding only the user id
     * and nick. The position -1 means the click did not come from a post row.
     */
    @Override
    public void onUserClick(String uid, String userName) {
        // Does nothing until bind has set the adapter, or if it has no listener.
        if (postAdapter != null) {
            PostDetailAdapter.PostActionListener listener = postAdapter.getListener();
            if (listener != null) {
                PostModel model = new PostModel();
                Post post = new Post();
                post.setUser_id(uid);
                post.setNick(userName);
                model.mPost = post;
                listener.onAvatarClick(model, -1);
            }
        }
    }

    @Override
    public void onFollowChanged(String uid, boolean follow) {
        if (postAdapter != null) {
            postAdapter.getListener().onUserFollowToggle(uid, follow);
        }
    }

    public void bind(PostModel model, PostDetailAdapter postAdapter) {
        this.postAdapter = postAdapter;
        // The inner adapter is created once and reused when the holder is recycled;
        // recommendAdapter is assigned only here.
        if (recyclerView.getAdapter() == null) {
            recommendAdapter = new RecommendAdapter();
            recyclerView.setAdapter(recommendAdapter);
            recommendAdapter.setListener(this);
        }
        List<Recommend> recommendList = model.mRecommendList;
        // A null list leaves the items already in the adapter unchanged.
        if (recommendList != null) {
            recommendAdapter.replaceRecommends(recommendList);
        }
    }

    public void updateFollowStatus(String uid, FollowStatus followStatus) {
        // Before the first bind there is no inner adapter, and the update is a no-op.
        if (recommendAdapter != null) {
            recommendAdapter.updateFollowStatus(uid, followStatus);
        }
    }
}
