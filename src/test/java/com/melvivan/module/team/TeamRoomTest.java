package com.melvivan.module.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elnoto.R;
import com.google.gson.JsonParser;
import com.melvivan.module.home.HomeActivity;
import com.melvivan.module.me.RiderSignIn;
import com.melvivan.servers.AudioForegroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.pref.SharedPrefs;
import app.voicecall.VoiceCallManager;
import backend.TeamRoutes;
import start.HostNetwork;

/** In a joined room, the voice engine's join, push-to-talk, the voice channel dialog and leaving the room from the Team tab. */
@RunWith(RobolectricTestRunner.class)
public class TeamRoomTest {
    private TeamFragment team;
    private String room;
    private TeamRoutes rooms;
    private ActivityController<HomeActivity> screen;

    @Before
    public void joinAFriendsRoom() throws Exception {
        RiderSignIn rider = RiderSignIn.signIn("room.rider@example.com", null);
        rooms = (TeamRoutes) rider.server.store.get("team");
        String friend = JsonParser.parseString(rider.post("user/Login/login", "loginType=6&uuid=friend-" + System.nanoTime()))
                .getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        room = JsonParser.parseString(rider.post("ChatRoom/token", "token=" + friend))
                .getAsJsonObject().getAsJsonObject("data").get("channel_name").getAsString();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.FOREGROUND_SERVICE_MICROPHONE);
        HostNetwork.connectWifi();
        screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.home_bottom_nag_team_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        team = find(home.getSupportFragmentManager());
        team.showTeam(room);
        RiderSignIn.waitFor(() -> team.getChildFragmentManager().findFragmentByTag("ChatRoomFragment") != null);
    }

    private static TeamFragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            TeamFragment found = f instanceof TeamFragment ? (TeamFragment) f : find(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @After
    public void leave() {
        VoiceCallManager.getInstance().leaveRoom();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void theVoiceEngineReportsTheJoinAndTheCallServiceStarts() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (service != null && !AudioForegroundService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(service);
        // Android 14 starts it only with the microphone type the manifest declares (FOREGROUND_SERVICE_TYPE_MANIFEST).
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE, RuntimeEnvironment.getApplication()
                .getPackageManager().getServiceInfo(service.getComponent(), 0).getForegroundServiceType());
        assertEquals(room, VoiceCallManager.getInstance().getCallData().channelName);
    }

    @Test
    public void holdingTheTalkButtonTalksUntilReleased() {
        assertEquals(2, rooms.members(room).size());
        View talk = team.requireView().findViewById(R.id.team_talk_iv);
        touch(talk, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(VoiceCallManager.getInstance().isTalking());

        touch(talk, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(VoiceCallManager.getInstance().isTalking());
    }

    @Test
    public void aRiderWhoJoinsIsListedNamedWhenHeTalksAndDroppedWhenHeLeaves() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VoiceCallManager call = VoiceCallManager.getInstance();
        long friend = rooms.members(room).stream().filter(uid -> uid != call.getCallData().rtcUid).findFirst().get();
        TextView count = team.requireView().findViewById(R.id.frag_team_chat_room_talk_member_count_tv);
        assertEquals(team.getString(R.string.member_count, 1), count.getText().toString());

        call.onUserJoined(friend);
        RiderSignIn.waitFor(() -> count.getText().toString().equals(team.getString(R.string.member_count, 2)));
        assertEquals(team.getString(R.string.member_count, 2), count.getText().toString());

        // He is silent: the rider may talk.
        View talk = team.requireView().findViewById(R.id.team_talk_iv);
        touch(talk, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(call.isTalking());
        touch(talk, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        call.onRemoteAudioStateChanged(friend, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, team.requireView().findViewById(R.id.frag_team_chat_room_talk_rl).getVisibility());
        String nick = call.getCallData().userList.get(String.valueOf(friend)).nick;
        assertNotNull(nick);
        assertEquals(nick, ((TextView) team.requireView().findViewById(R.id.frag_team_chat_room_talk_user_nick_tv)).getText().toString());

        call.onUserOffline(friend, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(team.getString(R.string.member_count, 1), count.getText().toString());
    }

    @Test
    public void aRoomJoinedWhileAwayAfterTheCallEndedIsKeptOnReturn() {
        screen.pause();
        VoiceCallManager.getInstance().leaveRoom();
        shadowOf(Looper.getMainLooper()).idle();
        // An invite to the room is taken while the Team tab is still in the background.
        team.showTeam(room);
        RiderSignIn.waitFor(() -> !VoiceCallManager.getInstance().isIdle());
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(VoiceCallManager.getInstance().isIdle());
        assertEquals(View.VISIBLE, team.requireView().findViewById(R.id.team_member_container_fl).getVisibility());
    }

    @Test
    public void voiceChannelPickedInTheDialogIsKept() {
        team.requireView().findViewById(R.id.top_bar_left_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) team.getChildFragmentManager().findFragmentByTag("VoiceChannelDialogFragment");
        dialog.requireView().findViewById(R.id.dialog_voice_channel_2_tv).performClick();

        assertTrue(dialog.requireView().findViewById(R.id.dialog_voice_channel_2_tv).isSelected());
        assertEquals(2, SharedPrefs.getInt(RuntimeEnvironment.getApplication(), "KEY_TEAM_TALK_CHANNEL", 1));
    }

    @Test
    public void confirmedExitLeavesTheRoom() {
        team.requireView().findViewById(R.id.top_bar_right_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) team.getChildFragmentManager().findFragmentByTag("CommAlertDialog");
        confirm.getDialog().findViewById(R.id.positive_tv).performClick();
        RiderSignIn.waitFor(() -> VoiceCallManager.getInstance().isIdle());

        assertTrue(VoiceCallManager.getInstance().isIdle());
        assertEquals(View.VISIBLE, team.requireView().findViewById(R.id.not_team_rl).getVisibility());
    }
}
