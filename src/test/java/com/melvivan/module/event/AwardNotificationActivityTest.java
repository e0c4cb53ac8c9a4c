package com.melvivan.module.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elnetro.aliyunpush.AliPushHandle;
import com.elnoto.R;
import com.melvivan.module.community.AppStart;
import com.melvivan.module.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;
import backend.EventRoutes;

/** An award push opened on Home shows AwardNotificationActivity with the badge the server gave. */
@RunWith(RobolectricTestRunner.class)
public class AwardNotificationActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.backend();
        AppStart.signIn("token-fay", "1006", "Fay");
    }

    @Test
    public void awardPushOpensTheBadgeTheServerGave() throws Exception {
        EventRoutes.of(server).award("token-fay", "Night rides", "b7", "Night owl", "http://127.0.0.1/b7.png", "Rode after dark");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        String extra = "{\"type\":4,\"data\":{\"mType\":\"GRANT\",\"badgeId\":\"b7\",\"badgeTitle\":\"New badge\",\"url\":\"http://127.0.0.1/b7.png\"}}";
        AliPushHandle.getInstance().getPushMsgRegistry().onNotificationOpened("Badge", "You won a badge", 1, extra);
        // Home opens the award page a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next != null && !AwardNotificationActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertEquals("b7", next.getStringExtra("badge_id"));

        AwardNotificationActivity award = Robolectric.buildActivity(AwardNotificationActivity.class, next).setup().get();
        View root = award.getWindow().getDecorView();
        AppStart.waitFor(() -> AppStart.shows(root, "Night owl"));
        assertTrue(AppStart.shows(root, "Night owl"));

        award.findViewById(R.id.award_view_tv).performClick();
        assertEquals(BadgeActivity.class.getName(), shadowOf(award).getNextStartedActivity().getComponent().getClassName());
    }
}
