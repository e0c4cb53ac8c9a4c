package app.voicecall;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.elnoto.R;
import com.melvivan.application.ElnetroApp;
import com.melvivan.model.CallData;
import com.melvivan.model.CallState;

import java.util.concurrent.CopyOnWriteArrayList;

import app.chatroom.transport.TalkAuthManager;
import app.ride.events.ConnectionListener;
import app.ride.events.RideEventListener;
import app.ride.events.RtcEventListener;
import app.util3.LogUtils;

/**
 * The team voice call: joins and leaves the RTC channel through CallManager, keeps the call data
 * (members, who is talking), switches the local microphone for push-to-talk and tells the
 * RideEventListeners what happens:
 * onJoinRoomSuccess(channel) joined, onJoinRoomResult(success) join outcome, onUserJoined(uid) a member
 * joined, onUserOffline(uid, reason) a member left, onRemoteAudioStateChanged(uid, state, reason) a
 * member's audio changed, onTalkersChanged(0, isRemote) the talkers changed, onMemberListChanged(stored, account) a
 * member's entry in the member list was stored or removed, onVoiceStart/onVoiceStop the
 * local talk, onMusicModeChanged(musicMode) music mode, onStatusChanged(channel, false) left.
 */
public class VoiceCallManager implements RtcEventListener, ConnectionListener {
    /** Agora's remote audio states: stopped, starting, decoding. */
    static final int REMOTE_AUDIO_STOPPED = 0;
    static final int REMOTE_AUDIO_DECODING = 2;

    private static final VoiceCallManager INSTANCE = new VoiceCallManager();
    /** Kotlin-style access for the callers that write VoiceCallManager.Companion.getInstance(). */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public VoiceCallManager getInstance() {
            return INSTANCE;
        }

        public VoiceCallManager getSharedInstance() {
            return INSTANCE;
        }
    }

    private final CopyOnWriteArrayList<RideEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CallManager callManager = new CallManager();
    private CallData callData = new CallData();
    private boolean talking;
    private boolean musicMode;
    private boolean muteAllRemoteAudio;

    VoiceCallManager() {
    }

    public static VoiceCallManager getInstance() {
        return INSTANCE;
    }

    public static VoiceCallManager getSharedInstance() {
        return INSTANCE;
    }

    public CallData getCallData() {
        return callData;
    }

    public boolean isIdle() {
        return callData.mCallState == CallState.IDLE;
    }

    public boolean isTalking() {
        return talking;
    }

    public boolean isMusicMode() {
        return musicMode;
    }

    public void toggleMusicMode() {
        musicMode = !musicMode;
        // Music mode lets the members' audio play while the microphone stays off.
        if (musicMode && talking) {
            stopTalk();
        }
        for (RideEventListener l : listeners) {
            l.onMusicModeChanged(musicMode);
        }
    }

    public boolean isMuteAllRemoteAudio() {
        return muteAllRemoteAudio;
    }

    public void setMuteAllRemoteAudio(boolean mute) {
        muteAllRemoteAudio = mute;
        callManager.muteAllRemoteAudio(mute);
    }

    public void addListener(RideEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RideEventListener listener) {
        listeners.remove(listener);
    }

    /** Joins the call's RTC channel; the outcome arrives through onJoinResult/onJoinChannelSuccess. */
    public void joinRoom(CallData data) {
        if (!isIdle()) {
            leaveRoom();
        }
        callData = data;
        callData.mCallState = CallState.WAITING;
        // The engine is made once, at the first call, with the app's Agora project.
        RtcManager.Companion.getInstance().setup(ElnetroApp.appContext,
                ElnetroApp.appContext.getString(R.string.agora_app_id));
        RtcManager.Companion.getInstance().addEventHandler(this);
        callManager.setChannel(data.rtcToken, data.channelName, data.rtcUid);
        callManager.setRtcEvent(this);
        callManager.joinChannel();
    }

    /** Leaves the channel and forgets the call; listeners hear onStatusChanged(channel, false). */
    public void leaveRoom() {
        String channel = callData.channelName;
        boolean wasInCall = !isIdle();
        talking = false;
        musicMode = false;
        callManager.leaveChannel();
        RtcManager.Companion.getInstance().removeEventHandler(this);
        callData = new CallData();
        if (wasInCall) {
            for (RideEventListener l : listeners) {
                l.onStatusChanged(channel, false);
            }
        }
    }

    /** Push-to-talk: false opens the microphone, true closes it. */
    public void setTalkMuted(boolean muted) {
        if (isIdle() || talking == !muted) {
            return;
        }
        callManager.muteLocalAudio(muted);
        talking = !muted;
        String self = String.valueOf(callData.rtcUid);
        if (talking) {
            markTalking(self);
            TalkAuthManager.getInstance().notifyTalkStart();
            for (RideEventListener l : listeners) {
                l.onVoiceStart();
            }
        } else {
            clearTalking(self);
            for (RideEventListener l : listeners) {
                l.onVoiceStop();
            }
        }
    }

    public void stopTalk() {
        setTalkMuted(true);
    }

    /** A press that may not talk now (music mode, or someone else talking) ends at once. */
    public void notifyTalkDenied() {
        LogUtils.warn("talk denied: musicMode=" + musicMode + "; remoteTalk=" + hasRemoteTalkUser());
        for (RideEventListener l : listeners) {
            l.onVoiceStop();
        }
    }

    public boolean hasRemoteTalkUser() {
        String self = String.valueOf(callData.rtcUid);
        for (String account : callData.remoteTalkUser.keySet()) {
            if (!account.equals(self)) {
                return true;
            }
        }
        return false;
    }

    /** Tells the screens a member's profile was stored in the member list (onMemberListChanged(true, account)). */
    public void notifyMemberStored(String account) {
        for (RideEventListener l : listeners) {
            l.onMemberListChanged(true, account);
        }
    }

    /** Tells the screens a member was removed from the member list (onMemberListChanged(false, account)). */
    public void notifyMemberRemoved(String account) {
        for (RideEventListener l : listeners) {
            l.onMemberListChanged(false, account);
        }
    }

    /** Marks a member (by account) as talking, if the member is in the call. */
    private void markTalking(String account) {
        CallData.SimpleUserInfo info = callData.userList.get(account);
        if (info != null) {
            callData.remoteTalkUser.put(account, info);
        }
        dispatchTalkers();
    }

    private void clearTalking(String account) {
        callData.remoteTalkUser.remove(account);
        dispatchTalkers();
    }

    /** Refreshes the talkers: false drops every remote talker (e.g. their streams stopped). */
    public void updateRemoteTalkUser(boolean talkingNow) {
        if (!talkingNow) {
            String self = String.valueOf(callData.rtcUid);
            callData.remoteTalkUser.keySet().removeIf(account -> !account.equals(self));
        }
        dispatchTalkers();
    }

    private void dispatchTalkers() {
        boolean remote = hasRemoteTalkUser();
        for (RideEventListener l : listeners) {
            l.onTalkersChanged(0, remote);
        }
    }

    /** Asks for the audio focus before a beep or talk plays. */
    public void requestAudioFocus() {
        Context context = ElnetroApp.appContext;
        if (context != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    // ---- RTC engine events ----

    @Override
    public void onJoinChannelSuccess(String rtcChannelName, long uid) {
        onMain(() -> {
            for (RideEventListener l : listeners) {
                l.onJoinRoomSuccess(rtcChannelName);
                l.onJoinRoomResult(true);
            }
        });
    }

    @Override
    public void onUserJoined(long uid) {
        onMain(() -> {
            for (RideEventListener l : listeners) {
                l.onUserJoined(uid);
            }
        });
    }

    @Override
    public void onUserOffline(long uid, int reason) {
        onMain(() -> {
            clearTalking(String.valueOf(uid));
            for (RideEventListener l : listeners) {
                l.onUserOffline(uid, reason);
            }
        });
    }

    @Override
    public void onRemoteAudioStateChanged(long uid, int state, int reason) {
        onMain(() -> {
            for (RideEventListener l : listeners) {
                l.onRemoteAudioStateChanged(uid, state, reason);
            }
            if (state == REMOTE_AUDIO_DECODING) {
                markTalking(String.valueOf(uid));
            } else if (state == REMOTE_AUDIO_STOPPED) {
                clearTalking(String.valueOf(uid));
            }
        });
    }

    /** Agora's route for a Bluetooth headset. */
    static final int AUDIO_ROUTE_HEADSET_BLUETOOTH = 5;

    @Override
    public void onAudioRouteChanged(int routing) {
        callData.routingHeadsetBle = routing == AUDIO_ROUTE_HEADSET_BLUETOOTH;
    }

    // ---- channel connection (CallManager) ----

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onReconnecting() {
    }

    @Override
    public void onError(int error) {
        LogUtils.warn("rtc error=" + error);
        onMain(() -> {
            for (RideEventListener l : listeners) {
                l.onJoinRoomResult(false);
            }
        });
    }

    @Override
    public void onJoinResult(boolean success, String channel) {
        onMain(() -> {
            for (RideEventListener l : listeners) {
                l.onEnabledChanged(success);
            }
        });
    }
}
