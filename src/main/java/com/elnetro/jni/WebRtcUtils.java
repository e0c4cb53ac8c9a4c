/*
 * Static JNI bindings into the native WebRtcAudio library, with init, process and free calls for
 * gain control and for noise suppression.
 */
package com.elnetro.jni;

/**
 * webrtc AGC、NS工具类
 */

public class WebRtcUtils {
    static {
        // This runs once, when the class is first initialized, before any native method here can
        // be called.
        System.loadLibrary("WebRtcAudio");
    }
    public static native void webRtcAgcInit(long minLevel,long maxLevel,long micLevelIn);
    public static native void webRtcAgcProcess(short[] inNear, short[] out, int length);
    public static native void webRtcAgcFree();

    public static native void webRtcNsInit(int mode);
    public static native short[] webRtcNsProcess(int handle, short[] buffer);
    public static native int webRtcNsFree();

}
