package com.melvivan.engine.recorder;

/**
 * Sample rates of the team-talk audio path; the recorder, noise filter and player all run at 8 kHz.
 */
public enum AudioSampleRate {
    HZ_8000(8000);

    private final int sampleRate;

    AudioSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
