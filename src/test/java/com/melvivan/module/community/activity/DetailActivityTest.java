package com.melvivan.module.community.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.melvivan.module.community.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.CommunityRoutes;

/** J20: a community push opens DetailActivity on one post (startPostDetail's extras). */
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
    }

    @Test
    public void pushOpensThePostWithItsText() throws Exception {
        long tid = routes.post("token-bob", "pic",
                "[{\"url\":\"http://127.0.0.1/p.jpg\",\"width\":800,\"height\":600}]", "Sunset over the bridge").tid;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("tid_key", String.valueOf(tid)).putExtra("jump_type", 1);
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();

        AppStart.waitFor(() -> AppStart.shows(root, "Sunset over the bridge"));
        assertTrue(AppStart.shows(root, "Sunset over the bridge"));
    }
}
