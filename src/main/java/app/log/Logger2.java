/*
 * Logging contract with three levels, each given a message, source file and line.
 */
package app.log;

public interface Logger2 {
    public void note(String msg, String file, int line);

    public void error(String msg, String file, int line);

    public void warning(String msg, String file, int line);
}
