// Stand-in for the PCM recorder library the app bundles under the package pcmrecorder (not served):
// how blocks travel from AudioRecord to the listener and the write action.
package pcmrecorder;

public interface Transport {
    RecordConfig config();
    void onBlock(byte[] data, java.io.OutputStream outputStream);

    interface ChunkListener {
        void onChunk(AudioChunk chunk);
    }

    class Default implements Transport {
        private final RecordConfig config;
        private final ChunkListener listener;
        private final WriteAction writeAction;

        public Default(RecordConfig config, ChunkListener listener, WriteAction writeAction) {
            this.config = config;
            this.listener = listener;
            this.writeAction = writeAction;
        }

        @Override
        public RecordConfig config() {
            return config;
        }

        /** Hands one block to the listener, then to the write action. */
        @Override
        public void onBlock(byte[] data, java.io.OutputStream outputStream) {
            if (listener != null) {
                listener.onChunk(new AudioChunk(data));
            }
            if (writeAction != null) {
                writeAction.write(data, outputStream);
            }
        }
    }
}
