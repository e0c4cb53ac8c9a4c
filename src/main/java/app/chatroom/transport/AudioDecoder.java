/*
 * Decodes one encoded frame into PCM samples and returns how many it produced.
 */
package app.chatroom.transport;

public interface AudioDecoder {
    int decode(byte[] input, short[] output, int length);
}
