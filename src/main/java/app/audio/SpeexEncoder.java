/*
 * Wraps one native Speex instance, initialised at construction, as an AudioEncoder; encode
 * forwards the sample range and output buffer and returns the codec's result.
 */
package app.audio;

import com.elnetro.jni.Speex;

import app.chatroom.transport.AudioEncoder;

public class SpeexEncoder implements AudioEncoder {

    private final Speex speex = new Speex();

    public SpeexEncoder() {
        speex.init();
    }

    @Override
    public int encode(short[] input, int inputOffset, byte[] output, int length) {
        return speex != null ? speex.encode(input, inputOffset, output, length) : -1;
    }
}
