package com.melvivan.module.event;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melvivan.module.community.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.EventRoutes;

/** J21: Me › Medals opens BadgeActivity (start4), which lists the rider's badges from the backend. */
@RunWith(RobolectricTestRunner.class)
public class BadgeActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.backend();
        AppStart.signIn("token-ann", "1001", "Ann");
    }

    @Test
    public void medalsListTheRidersBadges() throws Exception {
        EventRoutes.of(server).award("token-ann", "Spring ride", "b1", "100 km", "http://127.0.0.1/b1.png", "Rode 100 km");
        BadgeActivity screen = Robolectric.buildActivity(BadgeActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();

        // The activity's heading row counts its badges.
        AppStart.waitFor(() -> AppStart.shows(root, "Spring ride(1)"));
        assertTrue(AppStart.shows(root, "Spring ride(1)"));
    }
}
