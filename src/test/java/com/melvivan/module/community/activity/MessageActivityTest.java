package com.melvivan.module.community.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melvivan.module.community.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.community.UserPostPresenter;
import app.community.repository.FeaturedRepository;
import app.community.request.CommentRequest;
import app.community.request.LikeRequest;
import app.net.base.RetrofitClient;
import backend.CommunityRoutes;
import community.post.UserPostRepository;

/**
 * MessageActivity (a message push or Home opens it) lists the likes and comments other riders
 * made on the rider's posts; a message opens its post.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private CommunityRoutes routes;

    @Before
    public void setUp() throws Exception {
        routes = CommunityRoutes.of(AppStart.backend());
        routes.user("token-bob", "Bob");
        AppStart.signIn("token-ann", "1001", "Ann");
        routes.user("token-ann", "Ann");
        AppStart.online();
    }

    @Test
    public void othersLikesAndCommentsAreListedAndAMessageOpensItsPost() throws Exception {
        String tid = String.valueOf(routes.post("token-ann", "pic",
                "[{\"url\":\"http://127.0.0.1/a.jpg\",\"width\":800,\"height\":600}]", "Harbour loop").tid);
        FeaturedRepository bob = new FeaturedRepository(RetrofitClient.getInstance());
        LikeRequest like = bob.createLikeRequest().setTopicId(tid);
        like.setToken("token-bob");
        like.addLike().blockingFirst();
        CommentRequest comment = bob.createCommentRequest().setTopicId(tid).setContent("Lovely light");
        comment.setToken("token-bob");
        comment.postComment().blockingFirst();

        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        AppStart.waitFor(() -> AppStart.shows(root, "Lovely light"));
        assertTrue(AppStart.shows(root, "Lovely light"));
        assertTrue(AppStart.shows(root, "liked your post"));
        assertTrue(AppStart.shows(root, "Bob"));

        View row = AppStart.showing(root, "Lovely light").get(0);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppStart.waitFor(() -> AppStart.shows(root, "Harbour loop"));
        assertTrue(AppStart.shows(root, "Harbour loop"));
    }

    /** A rider who started following shows with Following beside him, not Follow. */
    @Test
    public void aNewFollowerIsShownAsFollowing() throws Exception {
        AppStart.signIn("token-fay", routes.user("token-fay", "Fay").id, "Fay");
        UserPostPresenter follow = new UserPostRepository(RetrofitClient.getInstance())
                .getPostRepository().setUid(routes.user("token-fay", null).id);
        follow.setToken("token-bob");
        assertTrue(follow.follow().blockingFirst().isSuccessful());

        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        AppStart.waitFor(() -> AppStart.shows(root, "started following you"));
        assertTrue(AppStart.shows(root, "Following"));
        assertFalse(AppStart.shows(root, "Follow"));
    }
}
