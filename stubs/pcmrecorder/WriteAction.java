// Stand-in for the PCM recorder library the app bundles under the package pcmrecorder (not served):
// what is done with each block read (the recorder's output stream, or null when there is no file).
package pcmrecorder;

import java.io.OutputStream;

public interface WriteAction {
    void write(byte[] data, OutputStream outputStream);
}
