package com.melvivan.module.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnoto.R;
import com.melvivan.module.community.AppStart;
import com.melvivan.module.me.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.community.repository.FeaturedRepository;
import app.community.request.CommentRequest;
import app.net.base.RetrofitClient;
import backend.BackendServer;
import backend.CommunityRoutes;

/** The post's comment icon opens CommentActivity (key_tid, key_tid_user_id); a comment sent there is stored. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    private CommunityRoutes routes;

    @Before
    public void setUp() throws Exception {
        BackendServer server = AppStart.backend();
        routes = CommunityRoutes.of(server);
        routes.user("token-cy", "Cy");
        AppStart.signIn("token-dee", "1004", "Dee");
        routes.user("token-dee", "Dee");
    }

    @Test
    public void aSentCommentIsStoredOnThePostAndShown() throws Exception {
        CommunityRoutes.PostRec post = routes.post("token-cy", "pic",
                "[{\"url\":\"http://127.0.0.1/c.jpg\",\"width\":800,\"height\":600}]", "Gravel loop");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("key_tid", String.valueOf(post.tid)).putExtra("key_tid_user_id", post.userId);
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        AppStart.waitFor(() -> root.findViewById(R.id.comment_send_tv).isShown());

        ((EditText) root.findViewById(R.id.comment_edt)).setText("  Nice route  ");
        root.findViewById(R.id.comment_send_tv).performClick();
        AppStart.waitFor(() -> routes.commentCount(post.tid) == 1);

        assertEquals(1, routes.commentCount(post.tid));
        AppStart.waitFor(() -> AppStart.shows(root, "Nice route"));
        assertTrue(AppStart.shows(root, "Nice route"));
    }

    /** A rider who is not signed in is sent to log in, and the comment he typed stays in the box. */
    @Test
    public void aSignedOutRiderKeepsTheTypedComment() throws Exception {
        CommunityRoutes.PostRec post = routes.post("token-cy", "pic",
                "[{\"url\":\"http://127.0.0.1/c.jpg\",\"width\":800,\"height\":600}]", "Gravel loop");
        AppStart.signIn("", "00000", "Guest"); // no token: signed out
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("key_tid", String.valueOf(post.tid)).putExtra("key_tid_user_id", post.userId);
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        AppStart.waitFor(() -> root.findViewById(R.id.comment_send_tv).isShown());

        EditText input = root.findViewById(R.id.comment_edt);
        input.setText("Nice route");
        root.findViewById(R.id.comment_send_tv).performClick();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Nice route", input.getText().toString());
        assertEquals(0, routes.commentCount(post.tid));
    }

    /** A new intent naming another post (a second comment push) shows that post's comments. */
    @Test
    public void aNewIntentShowsTheCommentsOfItsPost() throws Exception {
        CommunityRoutes.PostRec first = routes.post("token-cy", "pic",
                "[{\"url\":\"http://127.0.0.1/c.jpg\",\"width\":800,\"height\":600}]", "Gravel loop");
        CommunityRoutes.PostRec second = routes.post("token-cy", "pic",
                "[{\"url\":\"http://127.0.0.1/d.jpg\",\"width\":800,\"height\":600}]", "Coast road");
        CommentRequest comment = new FeaturedRepository(RetrofitClient.getInstance()).createCommentRequest()
                .setTopicId(String.valueOf(second.tid)).setContent("Windy today");
        comment.setToken("token-cy");
        comment.postComment().blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("key_tid", String.valueOf(first.tid)).putExtra("key_tid_user_id", first.userId);
        ActivityController<CommentActivity> controller = Robolectric.buildActivity(CommentActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        AppStart.waitFor(() -> root.findViewById(R.id.comment_send_tv).isShown());
        assertFalse(AppStart.shows(root, "Windy today"));

        controller.pause().newIntent(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("key_tid", String.valueOf(second.tid)).putExtra("key_tid_user_id", second.userId)).resume();
        AppStart.waitFor(() -> AppStart.shows(root, "Windy today"));
        assertTrue(AppStart.shows(root, "Windy today"));
    }
}
