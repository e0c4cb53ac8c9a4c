/*
 * A callback interface for ride and team voice events. Every method has an empty default body, so
 * implementers override only the events they handle and ignore the rest. The interface holds no
 * state; whoever dispatches events decides when each method runs.
 */
package app.ride.events;

public interface RideEventListener {
    default void onUserJoined(long uid) {
    }

    default void onJoinRoomSuccess(String channelName) {
    }

    default void onRemoteTalkStart() {
    }

    default void onRemoteTalkStop() {
    }

    default void onTalkersChanged(long event, boolean isRemote) {
    }

    default void onRemoteAudioStateChanged(long uid, int state, int reason) {
    }

    default void onStatusChanged(String channelName, boolean connected) {
    }

    default void onMemberListChanged(boolean stored, String account) {
    }

    default void onUserOffline(long uid, int reason) {
    }

    default void onEnabledChanged(boolean enabled) {
    }

    default void onMusicModeChanged(boolean musicMode) {
    }

    /** The outcome of joining the team call. */
    default void onJoinRoomResult(boolean success) {
    }

    /** The local user started talking. */
    default void onVoiceStart() {
    }

    /** The local user stopped talking. */
    default void onVoiceStop() {
    }
}
