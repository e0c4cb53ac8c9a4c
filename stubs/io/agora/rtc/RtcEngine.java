// Stand-in for the Agora RTC 3.x SDK (not served by any registry): only the members the app calls.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Random;

/**
 * Settings are kept; a join is reported as the service reports it on a reachable network:
 * CONNECTING at once, then a moment later (unless the channel was left meanwhile) CONNECTED with
 * JOIN_SUCCESS and onJoinChannelSuccess, with the uid asked for or one the engine picks for 0.
 * Leaving reports DISCONNECTED. No audio flows: there is no media server and no other member.
 * Callbacks come on the main thread.
 */
public class RtcEngine {
    /** How long a join takes to be confirmed, as a round trip to the service would. */
    private static final long JOIN_MILLIS = 200;
    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int channelProfile;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean videoEnabled = true;
    private boolean localAudioMuted, remoteAudioMuted;
    private int recordingVolume = 100, playbackVolume = 100;
    private String channel;
    private String token;

    protected RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        return new RtcEngine(handler);
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return -2;
        }
        clientRole = role;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        this.channel = channelName;
        this.token = token;
        long start = SystemClock.elapsedRealtime();
        int localUid = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        post(() -> handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING,
                Constants.CONNECTION_CHANGED_CONNECTING));
        main.postDelayed(() -> {
            if (handler != null && channelName.equals(channel)) {
                handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED,
                        Constants.CONNECTION_CHANGED_JOIN_SUCCESS);
                handler.onJoinChannelSuccess(channelName, localUid, (int) (SystemClock.elapsedRealtime() - start));
            }
        }, JOIN_MILLIS);
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            channel = null;
            post(() -> handler.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED,
                    Constants.CONNECTION_CHANGED_LEAVE_CHANNEL));
        }
        return 0;
    }

    public int renewToken(String token) {
        if (token == null || token.isEmpty()) {
            return -2;
        }
        this.token = token;
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        recordingVolume = Math.max(0, Math.min(400, volume));
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        playbackVolume = Math.max(0, Math.min(400, volume));
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    private void post(Runnable r) {
        if (handler != null) {
            main.post(r);
        }
    }
}
