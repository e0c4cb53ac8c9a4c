/*
 * Declares a transform from one short-sample buffer to another, plus a separate setup call.
 */
package audio.process;

public interface AudioProcessor {
    short[] process(short[] input);

    void init();
}
