/*
 * Runs each buffer through WebRtcUtils.webRtcNsProcess and then webRtcAgcProcess, returning a new
 * array the size of the input. init calls the matching init methods with the sample rate fixed at
 * construction.
 */
package audio.process;

import com.webrtc.jni.WebRtcUtils;

public class WebRtcAudioProcessor implements AudioProcessor {
    private int sampleRate;

    public WebRtcAudioProcessor(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public short[] process(short[] input) {
        short[] ausdio = new short[input.length];
        short[] nsin = WebRtcUtils.webRtcNsProcess(sampleRate, input.length, input);
        WebRtcUtils.webRtcAgcProcess(nsin, ausdio, nsin.length);
        return ausdio;
    }

    @Override
    public void init() {
        WebRtcUtils.webRtcNsInit(sampleRate);
        WebRtcUtils.webRtcAgcInit(0, 255, sampleRate);
    }
}
