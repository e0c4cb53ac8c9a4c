/*
 * Shared logging defaults: one console logger and the level from defaultLevel().
 */
package app.log;

public interface LogDefaults {
    Logger2 defaultLogger = new ConsoleLogger();

    int DEFAULT_LEVEL = defaultLevel();

    static int defaultLevel() {
        return 71;
    }

    @Override
    String toString();
}
