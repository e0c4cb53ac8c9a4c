package com.melvivan.module.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.elnoto.R;
import com.google.gson.JsonParser;
import com.melvivan.module.home.HomeActivity;
import com.melvivan.module.me.RiderSignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.voicecall.VoiceCallManager;
import backend.TeamRoutes;
import start.HostNetwork;

/** A room invite copied to the clipboard is offered when Home comes to front; accepting joins the room. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardInviteTest {

    @After
    public void leave() {
        VoiceCallManager.getInstance().leaveRoom();
    }

    @Test
    public void copiedInviteIsOfferedAndAcceptingJoinsTheRoom() throws Exception {
        RiderSignIn rider = RiderSignIn.signIn("clip.rider@example.com", null);
        TeamRoutes team = (TeamRoutes) rider.server.store.get("team");
        String friend = JsonParser.parseString(rider.post("user/Login/login", "loginType=6&uuid=friend-" + System.nanoTime()))
                .getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        String room = JsonParser.parseString(rider.post("ChatRoom/token", "token=" + friend))
                .getAsJsonObject().getAsJsonObject("data").get("channel_name").getAsString();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("invite", "#Ride together@Annღ join 【" + room + "】 now"));
        HostNetwork.connectWifi();

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        RiderSignIn.waitFor(() -> home.get().getSupportFragmentManager().findFragmentByTag("CommAlertDialog") != null);
        DialogFragment offer = (DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("CommAlertDialog");
        offer.getDialog().findViewById(R.id.positive_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Home also starts other screens on its way up; the invite reopens Home with the room.
        Intent reopen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (reopen != null && !"invite_walk_talk_event".equals(reopen.getAction())) {
            reopen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(room, reopen.getStringExtra("room_num"));
        home.newIntent(reopen);
        RiderSignIn.waitFor(() -> room.equals(VoiceCallManager.getInstance().getCallData().channelName));

        assertEquals(2, team.members(room).size());
        assertEquals(room, VoiceCallManager.getInstance().getCallData().channelName);
    }

    @Test
    public void anInviteCopiedWhileHomeRunsIsOfferedWhenHomeComesBack() throws Exception {
        RiderSignIn.signIn("clip.later@example.com", null);
        HostNetwork.connectWifi();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        RiderSignIn.waitFor(() -> !ClipboardInviteWatcher.getInstance().hasClipChanged());
        // The rider goes to a chat app, copies a friend's invite and comes back to Home.
        home.pause().stop();
        Context app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("invite", "#Ride together@Annღ join 【123456】 now"));
        home.restart().start().resume();
        RiderSignIn.waitFor(() -> home.get().getSupportFragmentManager().findFragmentByTag("CommAlertDialog") != null);

        assertNotNull(home.get().getSupportFragmentManager().findFragmentByTag("CommAlertDialog"));
    }
}
