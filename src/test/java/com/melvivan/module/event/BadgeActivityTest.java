package com.melvivan.module.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoto.R;
import com.melvivan.module.community.AppStart;
import com.melvivan.module.me.MeFragment;
import com.melvivan.module.me.RiderSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.user.UserProfile;
import backend.BackendServer;
import backend.EventRoutes;

/** Me › Medals opens BadgeActivity (start), which lists the rider's badges from the backend. */
@RunWith(RobolectricTestRunner.class)
public class BadgeActivityTest {
    private BackendServer server;

    /** The Me page as HomeFragment's pager holds it. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(R.id.act_home_container);
            setContentView(root);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.act_home_container, MeFragment.newInstance(), "me").commitNow();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppStart.backend();
        AppStart.signIn("token-ann", "1001", "Ann");
    }

    @Test
    public void medalsRowOpensTheRidersBadges() throws Exception {
        EventRoutes.of(server).award("token-ann", "Spring ride", "b1", "100 km", "http://127.0.0.1/b1.png", "Rode 100 km");
        Host me = Robolectric.buildActivity(Host.class).setup().get();
        me.findViewById(R.id.me_medal_rl).performClick();
        Intent next = shadowOf(me).getNextStartedActivity();
        assertEquals(BadgeActivity.class.getName(), next.getComponent().getClassName());

        BadgeActivity screen = Robolectric.buildActivity(BadgeActivity.class, next).setup().get();
        View root = screen.getWindow().getDecorView();
        // The activity's heading row counts its badges; the badge row names them.
        AppStart.waitFor(() -> AppStart.shows(root, "Spring ride(1)") && AppStart.shows(root, "100 km"));
        assertTrue(AppStart.shows(root, "Spring ride(1)"));
        assertTrue(AppStart.shows(root, "100 km"));
    }

    @Test
    public void anotherRiderSigningInReplacesTheListedBadges() throws Exception {
        EventRoutes events = EventRoutes.of(server);
        AppStart.signIn("token-cal", "1003", "Cal");
        events.award("token-cal", "Spring ride", "b1", "100 km", "http://127.0.0.1/b1.png", "Rode 100 km");
        events.award("token-cal", "Night rides", "b7", "Night owl", "http://127.0.0.1/b7.png", "Rode after dark");
        Host me = Robolectric.buildActivity(Host.class).setup().get();
        me.findViewById(R.id.me_medal_rl).performClick();
        BadgeActivity screen = Robolectric.buildActivity(BadgeActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        AppStart.waitFor(() -> AppStart.shows(root, "Night rides(1)"));

        // Another rider signs in while the list is open and wins one badge; its award page reloads the badges.
        RiderSignIn.signIn("badge.switch@example.com", null);
        events.award(UserProfile.getInstance().getNetToken(), "Lake ride", "b9", "Lake loop", "http://127.0.0.1/b9.png", "Rode round the lake");
        Robolectric.buildActivity(AwardNotificationActivity.class, new Intent().putExtra("badge_id", "b9")).setup();
        AppStart.waitFor(() -> AppStart.shows(root, "Lake ride(1)"));

        assertTrue(AppStart.shows(root, "Lake ride(1)"));
        assertFalse(AppStart.shows(root, "Spring ride(1)"));
        assertFalse(AppStart.shows(root, "Night rides(1)"));
    }
}
