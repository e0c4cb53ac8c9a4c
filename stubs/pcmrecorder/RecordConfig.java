// Stand-in for the PCM recorder library the app bundles under the package pcmrecorder (not served):
// the AudioRecord settings (source, encoding, channel mask, sample rate).
package pcmrecorder;

public interface RecordConfig {
    int source();
    int encoding();
    int channelMask();
    int sampleRate();

    class Default implements RecordConfig {
        private final int source;
        private final int encoding;
        private final int channelMask;
        private final int sampleRate;

        public Default(int source, int encoding, int channelMask, int sampleRate) {
            this.source = source;
            this.encoding = encoding;
            this.channelMask = channelMask;
            this.sampleRate = sampleRate;
        }

        @Override public int source() { return source; }
        @Override public int encoding() { return encoding; }
        @Override public int channelMask() { return channelMask; }
        @Override public int sampleRate() { return sampleRate; }
    }
}
