package com.melvivan.module.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;
import com.facebook.drawee.backends.pipeline.info.ImageLoadStatus;
import com.facebook.drawee.backends.pipeline.info.ImagePerfMonitor;
import com.facebook.drawee.backends.pipeline.info.ImagePerfState;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvivan.livedatabus.LiveDataBus;
import com.melvivan.module.community.activity.DetailActivity;
import com.melvivan.module.community.adpater.PostDetailAdapter;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.module.community.http.topic.model.PostTypeEnum;
import com.melvivan.module.community.manager.PostEventBus;
import com.melvivan.module.html.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.CommunityRoutes;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The Community tab as Home's pager holds it (CommunityFragment.newInstance(null)), on the
 * backend stand-in: the Latest tab lists a rider's photo post with its author, whose avatar opens
 * his posts; deleted posts and shielded riders leave the list. The Follow tab lists the followed
 * riders' posts under a header of the riders it recommends, the Featured tab the most liked
 * first; its ad banner opens another site's link without the rider's token. The feed's requests
 * carry the app's version and language.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {
    private BackendServer server;
    private CommunityRoutes routes;

    @Before
    public void setUp() throws Exception {
        server = AppStart.backend();
        routes = CommunityRoutes.of(server);
        routes.user("token-ann", "Ann");
        routes.user("token-bob", "Bob");
        routes.user("token-cy", "Cy");
        AppStart.signIn("token-ann", "1001", "Ann");
    }

    @Test
    public void latestTabListsARidersPhotoPost() throws Exception {
        routes.post("token-bob", "pic",
                "[{\"url\":\"http://127.0.0.1/p.jpg\",\"width\":800,\"height\":600}]", "Bob rode to the lake");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommunityFragment community = CommunityFragment.newInstance(null);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, community).commitNow();
        AppStart.waitFor(() -> home.findViewById(R.id.comm_refresh_recycler_view) != null);

        home.findViewById(R.id.action_bar_cm_recent_tv).performClick();
        View root = home.getWindow().getDecorView();
        AppStart.waitFor(() -> AppStart.shows(root, "Bob rode to the lake"));
        assertTrue(AppStart.shows(root, "Bob rode to the lake"));
        assertTrue(AppStart.shows(root, "Bob"));

        // The author's avatar opens his posts.
        View row = AppStart.showing(root, "Bob rode to the lake").get(0);
        while (row.findViewById(R.id.item_cm_user_avatar_iv) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_cm_user_avatar_iv).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(routes.user("token-bob", null).id, next.getStringExtra("EXTRA_USER_ID"));
    }

    @Test
    public void deletedPostsAndShieldedRidersLeaveTheFeed() throws Exception {
        routes.post("token-bob", "pic", "[{\"url\":\"http://127.0.0.1/b.jpg\",\"width\":8,\"height\":6}]", "Bob at dawn");
        CommunityRoutes.PostRec cy = routes.post("token-cy", "pic",
                "[{\"url\":\"http://127.0.0.1/c.jpg\",\"width\":8,\"height\":6}]", "Cy at noon");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CommunityFragment.newInstance(null)).commitNow();
        AppStart.waitFor(() -> home.findViewById(R.id.comm_refresh_recycler_view) != null);
        home.findViewById(R.id.action_bar_cm_recent_tv).performClick();
        View root = home.getWindow().getDecorView();
        AppStart.waitFor(() -> AppStart.shows(root, "Bob at dawn") && AppStart.shows(root, "Cy at noon"));

        // A post deleted on its detail page (action 2 on the post bus) leaves every list.
        PostModel deleted = new PostModel();
        deleted.mPost = new Post();
        deleted.mPost.setTid(String.valueOf(cy.tid));
        deleted.action = 2;
        PostEventBus.getInstance().publish(deleted);
        // A shielded rider's posts leave every list.
        LiveDataBus.getInstance().<String>getLiveData("post_shield_event").setValue(routes.user("token-bob", null).id);
        AppStart.waitFor(() -> !AppStart.shows(root, "Bob at dawn") && !AppStart.shows(root, "Cy at noon"));
        assertFalse(AppStart.shows(root, "Cy at noon"));
        assertFalse(AppStart.shows(root, "Bob at dawn"));
    }

    @Test
    public void anAdLinkingToAnotherSiteOpensWithoutTheRidersToken() throws Exception {
        String link = "http://shop.example/offer?from=bbs";
        routes.addAd("", link);
        View root = openTab(R.id.action_bar_cm_featured_tv);
        AppStart.waitFor(() -> root.findViewById(R.id.carousel_sdv) != null);
        // The banner's picture loads: Fresco's pipeline needs its native library, which this JVM
        // lacks, so its monitor is told of the loaded picture as the pipeline tells it.
        SimpleDraweeView banner = root.findViewById(R.id.carousel_sdv);
        ImagePerfMonitor monitor = ReflectionHelpers.getField(banner.getController(), "mImagePerfMonitor");
        monitor.notifyStatusUpdated(new ImagePerfState(), ImageLoadStatus.SUCCESS);
        // The rider taps it a moment after the tab (taps within half a second are ignored).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        banner.performClick();

        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("url"));
    }

    @Test
    public void feedRequestsSendTheAppVersionAndLanguage() throws Exception {
        // The stand-in's Latest route, wrapped to keep the fields it is sent.
        Map<String, BackendServer.Handler> table = ReflectionHelpers.getField(server, "routes");
        BackendServer.Handler latest = table.get("/topic/Latest/index");
        Map<String, String> sent = Collections.synchronizedMap(new HashMap<>());
        server.route("topic/Latest/index", request -> {
            sent.put("version", request.param("version"));
            sent.put("lang", request.param("lang"));
            return latest.handle(request);
        });
        try {
            openTab(R.id.action_bar_cm_recent_tv);
            AppStart.waitFor(() -> sent.containsKey("lang"));
        } finally {
            server.route("topic/Latest/index", latest);
        }
        assertEquals("1.0", sent.get("version"));
        assertEquals("en", sent.get("lang"));
    }

    private View openTab(int tab) throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CommunityFragment.newInstance(null)).commitNow();
        AppStart.waitFor(() -> home.findViewById(R.id.comm_refresh_recycler_view) != null);
        home.findViewById(tab).performClick();
        return home.getWindow().getDecorView();
    }

    @Test
    public void followTabListsOnlyTheFollowedRidersPosts() throws Exception {
        AppStart.signIn("token-ivy", "1009", "Ivy");
        routes.user("token-ivy", "Ivy");
        String followed = "Cy's climb " + System.nanoTime();
        routes.post("token-cy", "pic", "[{\"url\":\"http://127.0.0.1/c.jpg\",\"width\":8,\"height\":6}]", followed);
        routes.post("token-bob", "pic", "[{\"url\":\"http://127.0.0.1/b.jpg\",\"width\":8,\"height\":6}]", "Bob not followed");
        app.community.UserPostPresenter follow = new community.post.UserPostRepository(app.net.base.RetrofitClient.getInstance())
                .getPostRepository().setUid(routes.user("token-cy", null).id);
        follow.setToken("token-ivy");
        assertTrue(follow.follow().blockingFirst().isSuccessful());

        View root = openTab(R.id.action_bar_cm_follow_tv);
        AppStart.waitFor(() -> AppStart.shows(root, followed));
        assertTrue(AppStart.shows(root, followed));
        assertFalse(AppStart.shows(root, "Bob not followed"));
    }

    @Test
    public void followTabHeaderShowsTheRecommendedRiders() throws Exception {
        // A rider who follows no one is recommended the riders with posts, most posts first.
        AppStart.signIn("token-kim", routes.user("token-kim", "Kim").id, "Kim");
        routes.user("token-dee", "Dee");
        routes.user("token-eli", "Eli");
        for (int i = 0; i < 9; i++) {
            routes.post("token-dee", "pic", "[{\"url\":\"http://127.0.0.1/d.jpg\",\"width\":8,\"height\":6}]", "Dee ride " + i);
            routes.post("token-eli", "pic", "[{\"url\":\"http://127.0.0.1/e.jpg\",\"width\":8,\"height\":6}]", "Eli ride " + i);
        }

        View root = openTab(R.id.action_bar_cm_follow_tv);
        AppStart.waitFor(() -> root.findViewById(R.id.item_recommend_recycler_view) != null);
        // The header's own rows, laid out as the main looper runs the list's layout passes.
        View header = root.findViewById(R.id.item_recommend_recycler_view);
        AppStart.waitFor(() -> AppStart.shows(header, "Dee") && AppStart.shows(header, "Eli"));
        assertTrue(AppStart.shows(header, "Dee"));
        assertTrue(AppStart.shows(header, "Eli"));
    }

    @Test
    public void featuredTabPutsTheMostLikedPostFirst() throws Exception {
        AppStart.signIn("token-jo", "1010", "Jo");
        routes.user("token-jo", "Jo");
        String liked = "Cy's summit " + System.nanoTime();
        String tid = String.valueOf(routes.post("token-cy", "pic", "[{\"url\":\"http://127.0.0.1/c.jpg\",\"width\":8,\"height\":6}]", liked).tid);
        routes.post("token-bob", "pic", "[{\"url\":\"http://127.0.0.1/b.jpg\",\"width\":8,\"height\":6}]", "Bob newer, unliked");
        app.community.repository.FeaturedRepository others = new app.community.repository.FeaturedRepository(app.net.base.RetrofitClient.getInstance());
        for (int i = 0; i < 40; i++) {
            routes.user("token-fan" + i, "Fan " + i);
            app.community.request.LikeRequest like = others.createLikeRequest().setTopicId(tid);
            like.setToken("token-fan" + i);
            like.addLike().blockingFirst();
        }

        View root = openTab(R.id.action_bar_cm_featured_tv);
        AppStart.waitFor(() -> AppStart.shows(root, liked));
        assertTrue(AppStart.shows(root, liked));
        assertFalse(AppStart.shows(root, "Bob newer, unliked"));
    }

    @Test
    public void aPageAppendedWhileARefreshIsDiffedKeepsTheListsRowCount() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(home);
        PostDetailAdapter adapter = new PostDetailAdapter(home, list, 0);
        int[] told = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { told[0] = adapter.getItemCount(); }
            @Override public void onItemRangeInserted(int start, int count) { told[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { told[0] -= count; }
        });
        adapter.setItems(posts("1", "2"));
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            // A forced refresh is diffed in the background; the next page arrives before it lands.
            adapter.setItemsWithDiff(posts("1", "2", "3"), false);
            io.triggerActions();
            adapter.appendItems(posts("9"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        assertEquals(3, adapter.getItemCount());
        assertEquals(adapter.getItemCount(), told[0]);
    }

    private static List<PostModel> posts(String... tids) {
        List<PostModel> out = new ArrayList<>();
        for (String tid : tids) {
            PostModel model = new PostModel();
            model.mPost = new Post();
            model.mPost.setTid(tid);
            model.mPost.setUser_id("2002");
            model.mPost.setType(PostTypeEnum.TEXT);
            out.add(model);
        }
        return out;
    }
}
