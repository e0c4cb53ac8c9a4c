// Stand-in for the PCM recorder library the app bundles under the package pcmrecorder (not served):
// one block of 16-bit PCM bytes as read from the microphone.
package pcmrecorder;

public class AudioChunk {
    private final byte[] data;

    public AudioChunk(byte[] data) {
        this.data = data;
    }

    public byte[] toBytes() {
        return data;
    }
}
