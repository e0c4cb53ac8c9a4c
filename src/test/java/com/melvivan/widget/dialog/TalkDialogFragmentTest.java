package com.melvivan.widget.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;

import com.melvivan.model.CallData;
import com.melvivan.rxbus.event.TeamEvent;
import com.melvivan.module.me.RiderSignIn;
import com.melvivan.module.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import com.melvivan.rxbus.RxBus;
import app.voicecall.RtcManager;
import app.voicecall.VoiceCallManager;
import start.HostNetwork;

/** The talk dialog over the ride talks while the remote's talk key is held. */
@RunWith(RobolectricTestRunner.class)
public class TalkDialogFragmentTest {

    @After
    public void leave() {
        VoiceCallManager.getInstance().leaveRoom();
    }

    private static void remoteKey(int code) {
        TeamEvent event = new TeamEvent();
        event.code = code;
        RxBus.getInstance().postObj(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void remoteTalkKeyTalksWhileHeld() throws Exception {
        RiderSignIn.signIn("talk.rider@example.com", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RtcManager.Companion.getInstance().setup(RuntimeEnvironment.getApplication(), "app-id");
        CallData call = new CallData();
        call.channelName = "123456";
        call.rtcToken = "token";
        call.rtcUid = 10001;
        VoiceCallManager.getInstance().joinRoom(call);
        HostNetwork.connectWifi();
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get(); // the ride map lives on its Riding tab
        Bundle args = new Bundle();
        args.putInt("KEY_TYPE", 2); // as the ride map opens it
        TalkDialogFragment.newInstance(args).show(host.getSupportFragmentManager(), "TalkDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();

        remoteKey(7);
        assertTrue(VoiceCallManager.getInstance().isTalking());
        remoteKey(8);
        assertFalse(VoiceCallManager.getInstance().isTalking());
    }
}
