package com.melvivan.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.elnetro.aliyunpush.AliPushHandle;
import com.elnetro.aliyunpush.receiver.PushMsgRegistry;
import com.elnoto.R;
import com.melvivan.module.community.activity.CommentActivity;
import com.melvivan.module.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.pref.SharedPrefs;
import start.HostNetwork;

/** A community push marks the Community tab unread; opening it opens the comments. */
@RunWith(RobolectricTestRunner.class)
public class HomePushTest {

    @Test
    public void aCommunityPushShowsTheFeedDotAndOpensItsComments() {
        // The dot of a first start (nothing read yet) is off here, so only the push shows it.
        SharedPrefs.putBoolean(RuntimeEnvironment.getApplication(), "prefers_feed_key", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View dot = home.findViewById(R.id.feed_point_iv);
        assertEquals(View.GONE, dot.getVisibility());

        PushMsgRegistry pushes = AliPushHandle.getInstance().getPushMsgRegistry();
        String extra = "{\"type\":1,\"data\":{\"type\":\"COMMENT\",\"postID\":\"p9\",\"targetUserID\":\"u2\"}}";
        pushes.onNotification("New comment", "Ann replied", extra);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dot.getVisibility());

        pushes.onNotificationOpened("New comment", "Ann replied", 1, extra);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dot.getVisibility());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p9", next.getStringExtra("key_tid"));
        assertEquals("u2", next.getStringExtra("key_tid_user_id"));
    }

    @Test
    public void aClosedHomeLeavesItsPushBehindSoARestartOpensOnlyTheNewOne() {
        HostNetwork.connectWifi();
        PushMsgRegistry pushes = AliPushHandle.getInstance().getPushMsgRegistry();
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        pushes.onNotificationOpened("Moon", "Course", 1,
                "{\"type\":3,\"data\":{\"type\":\"COURSE\",\"url\":\"https://moon.example/course\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        first.get().finish();
        first.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the Moon page and the guides of the first Home
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pushes.onNotificationOpened("New comment", "Ann replied", 1,
                "{\"type\":1,\"data\":{\"type\":\"COMMENT\",\"postID\":\"p9\",\"targetUserID\":\"u2\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> opened = new ArrayList<>();
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) opened.add(next.getComponent().getClassName()); // not the permission asks
        }
        assertEquals(List.of(CommentActivity.class.getName()), opened);
    }
}
