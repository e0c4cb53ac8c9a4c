/*
 * Runnable posted by BleDataDispatcher for records keyed 5. When run, it sends 4 and the record's
 * first payload byte, read unsigned (0 to 255), to BleServiceManager.
 */
package app.ble;

import ble.BleServiceManager;

final class NotifyType4Runnable implements Runnable {

  private SensorRecord record;

  NotifyType4Runnable(BleDataDispatcher dispatcher, SensorRecord sensorRecord) {
    record = sensorRecord;
  }

  public final void run() {
    BleServiceManager.getInstance().dispatchValues(4, 0xFF & record.data[0]);
  }
}
