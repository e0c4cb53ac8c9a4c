package com.melvivan.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elnetro.aliyunpush.AliPushHandle;
import com.elnetro.aliyunpush.receiver.PushMsgRegistry;
import com.elnoto.R;
import com.melvivan.module.community.AppStart;
import com.melvivan.module.community.activity.MessageActivity;
import com.melvivan.module.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.pref.SharedPrefs;
import backend.CommunityRoutes;

/** Community pushes mark Home's Community tab unread until the rider has seen the messages page. */
@RunWith(RobolectricTestRunner.class)
public class UnreadBadgeTest {

    @Test
    public void theUnreadDotStaysUntilTheMessagesPageIsSeen() throws Exception {
        CommunityRoutes.of(AppStart.backend()).user("token-ann", "Ann");
        AppStart.signIn("token-ann", "1001", "Ann");
        SharedPrefs.putBoolean(RuntimeEnvironment.getApplication(), "prefers_feed_key", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View dot = home.findViewById(R.id.feed_point_iv);

        PushMsgRegistry pushes = AliPushHandle.getInstance().getPushMsgRegistry();
        pushes.onNotification("New like", "Bob liked your post", "{\"type\":1,\"data\":{\"type\":\"LIKE\",\"postID\":\"p1\"}}");
        pushes.onNotification("New follower", "Cy follows you", "{\"type\":1,\"data\":{\"type\":\"FOLLOW\",\"fromUserID\":\"u3\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dot.getVisibility());

        // The Community tab shows the dot on; its bell opens the messages page.
        home.findViewById(R.id.home_bottom_nag_cm_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
        home.findViewById(R.id.action_bar_message_iv).performClick();
        Intent next;
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !MessageActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MessageActivity> messages = Robolectric.buildActivity(MessageActivity.class, next).setup();
        messages.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dot.getVisibility());
    }
}
