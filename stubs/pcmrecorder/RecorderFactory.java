// Stand-in for the PCM recorder library the app bundles under the package pcmrecorder (not served):
// starts capturing at once on a thread of its own with android.media.AudioRecord (Robolectric's
// shadow under the host) and passes every block read to the transport; blocks also go to the file
// when one is given.
package pcmrecorder;

import android.media.AudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RecorderFactory {

    public static Recorder create(Transport transport, File file) {
        CaptureRecorder recorder = new CaptureRecorder(transport, file);
        recorder.thread.start();
        return recorder;
    }

    private static final class CaptureRecorder implements Recorder {
        private volatile boolean running = true;
        final Thread thread;

        CaptureRecorder(Transport transport, File file) {
            thread = new Thread(() -> capture(transport, file), "pcm-recorder");
        }

        @SuppressWarnings("MissingPermission")
        private void capture(Transport transport, File file) {
            RecordConfig c = transport.config();
            int size = AudioRecord.getMinBufferSize(c.sampleRate(), c.channelMask(), c.encoding());
            if (size <= 0) {
                size = c.sampleRate() / 25 * 2;
            }
            AudioRecord record = null;
            OutputStream out = null;
            try {
                record = new AudioRecord(c.source(), c.sampleRate(), c.channelMask(), c.encoding(), size);
                if (file != null) {
                    out = new FileOutputStream(file);
                }
                record.startRecording();
                byte[] buffer = new byte[size];
                while (running) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        byte[] block = java.util.Arrays.copyOf(buffer, read);
                        if (out != null) {
                            out.write(block);
                        }
                        transport.onBlock(block, out);
                    } else if (read < 0) {
                        break;
                    } else {
                        Thread.sleep(20);
                    }
                }
            } catch (IOException | InterruptedException | RuntimeException e) {
                running = false;
            } finally {
                if (record != null) {
                    try {
                        record.stop();
                    } catch (RuntimeException ignored) {
                    }
                    record.release();
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        @Override
        public void release() {
            running = false;
        }
    }
}
