package record;

/**
 * Recording control: start, stop, where the file is written, and who hears when it finishes.
 */
public interface RecordController {

    /**
     * start record
     */
    void start();

    /**
     * stop record
     */
    void stop();

    /**
     * set record finish listener
     * @param listener RecordFinishListener
     */
    void setFinishListener(RecordFinishListener listener);

    /**
     * set output path
     * @param path output path
     */
    void setOutputPath(String path);

}
