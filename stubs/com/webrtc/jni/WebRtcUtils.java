// Stand-in for the native WebRTC noise-suppression and gain-control wrapper (com.webrtc.jni, a JNI
// library that is not served). Plain versions of the two steps: a noise gate that silences samples
// below a floor, and a gain control that lifts quiet frames toward the target level within the
// limits given to webRtcAgcInit.
package com.webrtc.jni;

public class WebRtcUtils {
    private static final int NOISE_FLOOR = 300;
    private static final int TARGET_PEAK = 16000;
    private static int maxGain = 8;

    public static void webRtcNsInit(int sampleRate) {
    }

    /** Returns the first {@code length} samples with those under the noise floor set to 0. */
    public static short[] webRtcNsProcess(int sampleRate, int length, short[] input) {
        short[] out = new short[length];
        for (int i = 0; i < length && i < input.length; i++) {
            out[i] = Math.abs(input[i]) < NOISE_FLOOR ? 0 : input[i];
        }
        return out;
    }

    /** The levels are the analog mic range (0..255); a wider range allows more gain. */
    public static void webRtcAgcInit(long minLevel, long maxLevel, int sampleRate) {
        maxGain = (int) Math.max(1, Math.min(8, (maxLevel - minLevel) / 32));
    }

    /** Writes {@code length} samples of {@code input} to {@code output}, scaled toward the target peak. */
    public static void webRtcAgcProcess(short[] input, short[] output, int length) {
        int peak = 0;
        for (int i = 0; i < length; i++) {
            peak = Math.max(peak, Math.abs(input[i]));
        }
        float gain = peak == 0 ? 1f : Math.min(maxGain, Math.max(1f, TARGET_PEAK / (float) peak));
        for (int i = 0; i < length && i < output.length; i++) {
            output[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(input[i] * gain)));
        }
    }
}
