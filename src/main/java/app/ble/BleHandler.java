/*
 * Handler subclass that BleDataDispatcher uses to run posted runnables; its constructor and
 * handleMessage do nothing.
 */
package app.ble;

import android.os.Handler;
import android.os.Message;

final class BleHandler extends Handler {

  BleHandler(BleDataDispatcher dispatcher) {
  }

  public final void handleMessage(Message message) {
  }
}
