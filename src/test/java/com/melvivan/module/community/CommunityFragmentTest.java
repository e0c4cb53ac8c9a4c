package com.melvivan.module.community;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.elnoto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.CommunityRoutes;

/**
 * J20: the Community tab as Home's pager holds it (CommunityFragment.newInstance(null)), on the
 * backend stand-in: the Latest tab lists a rider's photo post with its author.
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
    }
}
