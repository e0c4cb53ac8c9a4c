// Stand-in for the PCM recorder library the app bundles under the package pcmrecorder (not served):
// a running capture; release() stops it and frees the microphone.
package pcmrecorder;

public interface Recorder {
    void release();
}
