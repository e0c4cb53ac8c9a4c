/*
 * Process-wide owner of one AudioTrackProxy. queueVoice only queues packets, startPlayer queues
 * them and starts playback, and addPendingData marks accounts during a session.
 */
package app.chatroom.transport;

public class VoiceManager {
    private final AudioTrackProxy player;

    private VoiceManager() {
        player = new AudioTrackProxy();
    }

    /**
     * The instance is created when this holder first loads, on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static VoiceManager instance = new VoiceManager();

        static VoiceManager getInstance() {
            return instance;
        }
    }

    public static VoiceManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void queueVoice(String data,String account) {
        player.queueVoice(data,account);
    }



    public boolean isPlaybackActive() {
        return player.isPlaying();
    }

    public void addPendingData(String data) {
        player.addPendingData(data);
    }


    public void startPlayer(String data, String account) {
        player.playVoice(data, account);
    }
}
