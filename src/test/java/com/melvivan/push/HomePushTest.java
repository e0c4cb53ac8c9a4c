package com.melvivan.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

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

import app.pref.SharedPrefs;

/** J27: a community push marks the Community tab unread; opening it opens the comments. */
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
}
