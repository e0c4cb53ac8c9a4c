package com.melvivan.module.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;
import com.melvivan.module.community.AppStart;
import com.melvivan.widget.CommonSwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.CommunityRoutes;

/**
 * A community push opens DetailActivity on one post (startPostDetail's extras): like and comment.
 * A rider's page loads the rider's posts page by page, also after a pull refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private BackendServer server;
    private CommunityRoutes routes;

    @Before
    public void setUp() throws Exception {
        server = AppStart.backend();
        routes = CommunityRoutes.of(server);
        routes.user("token-bob", "Bob");
        AppStart.signIn("token-ann", "1001", "Ann");
        AppStart.online();
    }

    @Test
    public void pushOpensThePostWhereALikeReachesTheServerAndCommentsOpen() throws Exception {
        long tid = routes.post("token-bob", "pic",
                "[{\"url\":\"http://127.0.0.1/p.jpg\",\"width\":800,\"height\":600}]", "Sunset over the bridge").tid;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("tid_key", String.valueOf(tid)).putExtra("jump_type", 1);
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        DetailActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();

        AppStart.waitFor(() -> AppStart.shows(root, "Sunset over the bridge"));
        assertTrue(AppStart.shows(root, "Sunset over the bridge"));

        // The like shows at once; it is sent when the list is left (paused).
        root.findViewById(R.id.item_like_iv).performClick();
        AppStart.waitFor(() -> AppStart.shows(root, "1"));
        controller.pause();
        AppStart.waitFor(() -> routes.likeCount(tid) == 1);
        assertEquals(1, routes.likeCount(tid));

        controller.resume();
        root.findViewById(R.id.item_comment_iv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(tid), next.getStringExtra("key_tid"));
    }

    @Test
    public void aRidersLaterPostsStillLoadAfterAPullRefresh() throws Exception {
        routes.user("token-rae", "Rae");
        for (int i = 0; i < 20; i++) {
            routes.post("token-rae", "pic", "[{\"url\":\"http://127.0.0.1/r.jpg\",\"width\":8,\"height\":6}]", "Rae ride " + i);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("EXTRA_TOKEN", "token-ann").putExtra("EXTRA_USER_ID", routes.user("token-rae", null).id)
                .putExtra("EXTRA_USER_NICK", "Rae").putExtra("jump_type", 0);
        View root = Robolectric.buildActivity(DetailActivity.class, intent).setup().get().getWindow().getDecorView();
        CommonSwipeRefreshLayout refresh = root.findViewById(R.id.swipe_refresh_layout);
        RecyclerView list = refresh.getRecyclerView();
        AppStart.waitFor(() -> AppStart.shows(root, "18 posts"));
        // Scrolling to the end loads the last two posts; back at the top, a pull refresh shows the
        // first page again, and scrolling down loads the rest once more.
        list.scrollBy(0, 100000);
        AppStart.waitFor(() -> list.getAdapter().getItemCount() >= 22);
        list.scrollToPosition(0);
        refresh.onRefresh();
        AppStart.waitFor(() -> list.getAdapter().getItemCount() < 22);
        list.scrollBy(0, 100000);
        AppStart.waitFor(() -> list.getAdapter().getItemCount() >= 22);
        list.scrollToPosition(0);
        AppStart.waitFor(() -> AppStart.shows(root, "20 posts"));
        assertTrue(AppStart.shows(root, "20 posts"));
    }
}
