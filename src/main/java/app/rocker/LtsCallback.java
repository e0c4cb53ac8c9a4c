/*
 * Interface through which the queue manager hands out request tasks to send and delivers parsed
 * responses.
 */
package app.rocker;

import com.elnetro.ble.lts.RequestTask;

public interface LtsCallback {
    void onCommandResult(String command, String result, int responseType);

    void onSend(RequestTask task);
}
