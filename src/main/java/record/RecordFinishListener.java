/*
 * Called from VideoRecorder.stop with the output file path and the width and height set up for
 * that recording.
 */
package record;

public interface RecordFinishListener {

    void onRecordFinished(String outPath, int width, int height);

}
