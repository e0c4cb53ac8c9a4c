/*
 * Holds the single AudioRecorder, created when the holder class first loads, and forwards
 * recording-state queries and mode changes to it.
 */
package app.chatroom.transport;

public class RecorderManager {

    private final AudioRecorder recorder;

    private RecorderManager() {
        recorder = new AudioRecorder();
    }

    /**
     * Loaded on the first getInstance call, which creates the instance.
     */
    private static final class InstanceHolder {
        private static RecorderManager instance = new RecorderManager();

        static RecorderManager getInstance() {
            return instance;
        }
    }

    public static RecorderManager getInstance() {
        return InstanceHolder.getInstance();

    }

    boolean isRecording() {
        return recorder.isRecording();
    }

    void setMode(int mode) {
        recorder.setMode(mode);
    }

}
