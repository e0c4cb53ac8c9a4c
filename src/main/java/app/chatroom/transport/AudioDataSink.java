/*
 * Receives each Base64 text batch of encoded audio that AudioRecorder flushes.
 */
package app.chatroom.transport;

public interface AudioDataSink {
    void write(String data);
}
