package app.voicecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.melvivan.model.CallData;
import com.melvivan.model.CallState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.ride.events.RideEventListener;

/** Push-to-talk: who is talking, and what the screens hear, over the voice engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallManagerTest {
    private final VoiceCallManager manager = VoiceCallManager.getInstance();
    private final List<String> heard = new ArrayList<>();
    private final RideEventListener listener = new RideEventListener() {
        @Override
        public void onVoiceStart() {
            heard.add("voiceStart");
        }

        @Override
        public void onVoiceStop() {
            heard.add("voiceStop");
        }

        @Override
        public void onStatusChanged(String channel, boolean enabled) {
            heard.add("left " + channel);
        }
    };

    @After
    public void tearDown() {
        manager.leaveRoom();
        manager.removeListener(listener);
    }

    private CallData call() {
        CallData data = new CallData();
        data.channelName = "123456";
        data.rtcToken = "token";
        data.rtcUid = 10001;
        CallData.SimpleUserInfo self = new CallData.SimpleUserInfo("", "Me");
        self.account = "10001";
        CallData.SimpleUserInfo friend = new CallData.SimpleUserInfo("", "Ann");
        friend.account = "10002";
        data.userList.put(self.account, self);
        data.userList.put(friend.account, friend);
        return data;
    }

    @Test
    public void talkingMarksOnlyTheSpeakerAndLeavingEndsTheCall() {
        RtcManager.Companion.getInstance().setup(RuntimeEnvironment.getApplication(), "app-id");
        manager.addListener(listener);
        manager.joinRoom(call());
        assertEquals(CallState.WAITING, manager.getCallData().mCallState);

        manager.setTalkMuted(false);
        assertTrue(manager.isTalking());
        assertTrue(manager.getCallData().remoteTalkUser.containsKey("10001"));
        assertFalse(manager.hasRemoteTalkUser());

        // Ann's stream starts decoding: she counts as a remote talker; her stream stops: no more.
        manager.onRemoteAudioStateChanged(10002, VoiceCallManager.REMOTE_AUDIO_DECODING, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.hasRemoteTalkUser());
        manager.onRemoteAudioStateChanged(10002, VoiceCallManager.REMOTE_AUDIO_STOPPED, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.hasRemoteTalkUser());

        manager.stopTalk();
        manager.leaveRoom();
        assertTrue(manager.isIdle());
        assertEquals(List.of("voiceStart", "voiceStop", "left 123456"), heard);
    }

    @Test
    public void aTalkerWhoGoesOfflineIsNoLongerShownTalking() {
        RtcManager.Companion.getInstance().setup(RuntimeEnvironment.getApplication(), "app-id");
        List<Boolean> remoteTalk = new ArrayList<>();
        RideEventListener talkers = new RideEventListener() {
            @Override
            public void onTalkersChanged(long event, boolean isRemote) {
                remoteTalk.add(isRemote);
            }
        };
        manager.addListener(talkers);
        manager.joinRoom(call());

        // Ann is talking when she leaves the call.
        manager.onRemoteAudioStateChanged(10002, VoiceCallManager.REMOTE_AUDIO_DECODING, 0);
        manager.onUserOffline(10002, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        manager.removeListener(talkers);
        assertEquals(Boolean.FALSE, remoteTalk.get(remoteTalk.size() - 1));
    }

    @Test
    public void noTalkOutsideACallAndMusicModeStopsTalking() {
        manager.setTalkMuted(false);
        assertFalse(manager.isTalking());

        RtcManager.Companion.getInstance().setup(RuntimeEnvironment.getApplication(), "app-id");
        manager.joinRoom(call());
        manager.setTalkMuted(false);
        manager.toggleMusicMode();
        assertTrue(manager.isMusicMode());
        assertFalse(manager.isTalking());
        assertTrue(manager.getCallData().remoteTalkUser.isEmpty());
    }
}
