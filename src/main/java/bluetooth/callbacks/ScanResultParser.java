/*
 * Turns a command into a typed result and a numeric score.
 */
package bluetooth.callbacks;

import app.protocol.CommandBase;

public interface ScanResultParser<T> {
    T parse(CommandBase base);

    int getScore(CommandBase base);
}
