package com.melvivan.module.community.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.AppStart;
import com.melvivan.module.community.data.CommentItem;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.http.topic.model.Comment;
import com.melvivan.module.community.http.topic.model.FollowStatus;
import com.melvivan.module.community.http.topic.model.LikeStatus;
import com.melvivan.module.community.http.topic.model.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.CommunityRoutes;

/** The rules the feed's like, follow and comment actions rest on (LikeManager, FollowManager, CommentManager). */
@RunWith(RobolectricTestRunner.class)
public class PostStateRulesTest {
    private CommunityRoutes routes;
    private CommunityRoutes.PostRec post;

    @Before
    public void setUp() throws Exception {
        routes = CommunityRoutes.of(AppStart.backend());
        routes.user("token-gus", "Gus");
        AppStart.signIn("token-hal", "1008", "Hal");
        routes.user("token-hal", "Hal");
        post = routes.post("token-gus", "pic", "[{\"url\":\"http://127.0.0.1/g.jpg\",\"width\":8,\"height\":6}]", "Hill climb");
    }

    private PostModel model(LikeStatus like, FollowStatus follow) {
        Post p = new Post();
        p.setTid(String.valueOf(post.tid));
        p.setUser_id(post.userId);
        p.setIs_like(like);
        p.setIs_follow(follow);
        PostModel m = new PostModel();
        m.mPost = p;
        return m;
    }

    @Test
    public void aLikeTakenBackBeforeSendingSendsNothingAndAKeptLikeIsSentOnce() throws Exception {
        LikeManager likes = LikeManager.getInstance();
        PostModel m = model(LikeStatus.LIKE, FollowStatus.NOT_FOLLOW);
        likes.toggleLike(m);
        m.mPost.setIs_like(LikeStatus.NOT_LIKE);
        likes.toggleLike(m);
        assertFalse(likes.isLiked(m));
        assertFalse(likes.isNotLiked(m));

        m.mPost.setIs_like(LikeStatus.LIKE);
        likes.toggleLike(m);
        likes.uploadAll();
        AppStart.waitFor(() -> !likes.isLiked(m));
        assertEquals(1, routes.likeCount(post.tid));
        assertFalse(likes.isLiked(m));
    }

    @Test
    public void aFollowShowsAtOnceAndIsKeptUntilTheServerHasIt() throws Exception {
        FollowManager follows = FollowManager.getInstance();
        PostModel m = model(LikeStatus.NOT_LIKE, FollowStatus.NOT_FOLLOW);
        follows.toggleFollow(m);
        assertEquals(FollowStatus.FOLLOW, m.mPost.getIs_follow());
        assertTrue(follows.isFollowed(post.userId));
        assertFalse(routes.follows("token-hal", post.userId));

        assertTrue(follows.uploadAll());
        AppStart.waitFor(() -> !follows.isFollowed(post.userId));
        assertTrue(routes.follows("token-hal", post.userId));
    }

    @Test
    public void commentsComeTwentyAPageAndTheNextPageStartsAfterTheLastShown() throws Exception {
        CommentManager comments = CommentManager.getInstance();
        for (int i = 1; i <= 21; i++) {
            Comment c = new Comment();
            c.setTid(String.valueOf(post.tid));
            c.setContent("Comment " + i);
            CommentItem item = new CommentItem();
            item.mComment = c;
            comments.enqueue(item);
        }
        AppStart.waitFor(() -> routes.commentCount(post.tid) == 21);
        assertEquals(21, routes.commentCount(post.tid));

        HttpResp<List<Comment>> first = comments.requestComments(String.valueOf(post.tid), 1, null).blockingFirst();
        assertEquals(20, first.getData().size());
        assertEquals("Comment 21", first.getData().get(0).getContent());
        String last = first.getData().get(19).getCid();
        HttpResp<List<Comment>> next = comments.requestComments(String.valueOf(post.tid), 2, last).blockingFirst();
        assertEquals(1, next.getData().size());
        assertEquals("Comment 1", next.getData().get(0).getContent());
    }
}
