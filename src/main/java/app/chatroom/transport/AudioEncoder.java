/*
 * Encodes PCM samples into bytes; AudioRecorder treats a result of zero or less as failure.
 */
package app.chatroom.transport;

public interface AudioEncoder {
    int encode(short[] input, int offset, byte[] output, int length);
}
