package app.ride.events;

/**
 * Every callback has an empty default, so implementers override only the events they need.
 */
public interface RideEventListener {
    default void onTimeChanged(long timestamp) {
    }

    default void onNameChanged(String name) {
    }

    default void onRemoteTalkStart() {
    }

    default void onRemoteTalkStop() {
    }

    default void onProgress(long rideId, boolean saveToDisk) {
    }

    default void onPositionChanged(long index, int lat, int lon) {
    }

    default void onStatusChanged(String physicalAddress, boolean connected) {
    }

    default void onResult(boolean rideCompleted, String rideName) {
    }

    default void onValueChanged(long timestamp, int heartRate) {
    }

    default void onEnabledChanged(boolean enabled) {
    }

    default void onVisibilityChanged(boolean visible) {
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
