package com.melvivan.module.community.data;

import com.melvivan.module.community.http.user.model.PostSummary;
import com.melvivan.module.community.http.user.model.UserPostDetail;

/**
 * One row of a user's page: the user's header (mUserPostDetail), the row counting the user's
 * posts (postCount), or one of the posts (mPostSummary).
 */
public class UserPostDetailItem {
    public UserPostDetail mUserPostDetail;
    public PostSummary mPostSummary;
    public int postCount;
}
