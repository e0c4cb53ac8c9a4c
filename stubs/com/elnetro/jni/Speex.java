// Stand-in for the app's native Speex codec wrapper (com.elnetro.jni.Speex, a JNI library that is not
// served). Same frame sizes as Speex narrowband at 8 kbit/s: 160 samples (20 ms at 8 kHz) become
// 20 bytes and back. The coding is a plain one: each byte holds the mean of 8 samples, companded
// to 8 bits (mu-law); decoding repeats that value 8 times.
package com.elnetro.jni;

public class Speex {
    private static final int FRAME_SAMPLES = 160;
    private static final int FRAME_BYTES = 20;
    private static final int GROUP = FRAME_SAMPLES / FRAME_BYTES;
    private boolean ready;

    public void init() {
        ready = true;
    }

    /** Encodes whole frames of {@code size} samples from {@code offset}; returns the bytes written. */
    public int encode(short[] lin, int offset, byte[] encoded, int size) {
        if (!ready || lin == null || encoded == null) {
            return -1;
        }
        int frames = Math.min(size / FRAME_SAMPLES, encoded.length / FRAME_BYTES);
        int out = 0;
        for (int f = 0; f < frames; f++) {
            for (int g = 0; g < FRAME_BYTES; g++) {
                int sum = 0;
                int base = offset + f * FRAME_SAMPLES + g * GROUP;
                for (int i = 0; i < GROUP; i++) {
                    sum += lin[base + i];
                }
                encoded[out++] = linearToMuLaw(sum / GROUP);
            }
        }
        return out;
    }

    /** Decodes whole frames of {@code size} encoded bytes; returns the samples written. */
    public int decode(byte[] encoded, short[] lin, int size) {
        if (!ready || encoded == null || lin == null) {
            return -1;
        }
        int frames = Math.min(Math.min(size, encoded.length) / FRAME_BYTES, lin.length / FRAME_SAMPLES);
        int out = 0;
        for (int b = 0; b < frames * FRAME_BYTES; b++) {
            short value = muLawToLinear(encoded[b]);
            for (int i = 0; i < GROUP; i++) {
                lin[out++] = value;
            }
        }
        return out;
    }

    public void close() {
        ready = false;
    }

    private static byte linearToMuLaw(int sample) {
        int sign = (sample >> 8) & 0x80;
        if (sign != 0) {
            sample = -sample;
        }
        sample = Math.min(sample, 32635) + 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (sample >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    private static short muLawToLinear(byte b) {
        int u = ~b & 0xFF;
        int sign = u & 0x80;
        int exponent = (u >> 4) & 0x07;
        int mantissa = u & 0x0F;
        int sample = (((mantissa << 3) + 0x84) << exponent) - 0x84;
        return (short) (sign != 0 ? -sample : sample);
    }
}
