package com.melvivan.module.community.data;

import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.module.community.http.topic.model.PostAdData;
import com.melvivan.module.community.http.topic.model.PostLocation;
import com.melvivan.module.community.http.topic.model.Recommend;
import com.melvivan.module.community.http.user.model.UserPostDetail;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * One row of a community list: the post with what was parsed out of it (media, place, labels),
 * or a row of the feed's own (ad banner, recommended users). action tells what happened to the
 * post when the model travels on the post bus (0 like, 1 follow toggle, 2 deleted, 3 follows
 * drained, 5 saved or unsaved, 6 published). Two models are equal when they hold the same post id.
 */
public class PostModel implements Serializable {
    public Post mPost;
    public List<Post.PostContentData> mContentData;
    public PostLocation mPostLocation;
    public List<UserPostDetail.Label> labelList;
    public List<PostAdData> mPostAdDataList;
    public List<Recommend> mRecommendList;
    public int action = -1;

    private String tid() {
        return mPost == null ? null : mPost.getTid();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PostModel)) {
            return false;
        }
        String tid = tid();
        return tid != null && tid.equals(((PostModel) o).tid());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(tid());
    }
}
