/*
 * Wraps one native Speex instance, initialised at construction, as an AudioDecoder; decode
 * forwards the buffers and returns the codec's result.
 */
package app.audio;

import com.elnetro.jni.Speex;

import app.chatroom.transport.AudioDecoder;

public class SpeexDecoder implements AudioDecoder {

    private final Speex speex = new Speex();

    public SpeexDecoder() {
        speex.init();
    }

    @Override
    public int decode(byte[] input, short[] output, int offset) {
        return speex.decode(input,output,offset);
    }
}
