/*
 * Runnable posted by BleDataDispatcher for records keyed 2. When run, it sends 3 and the record's
 * first payload byte, read unsigned (0 to 255), to BleServiceManager.
 */
package app.ble;

import ble.BleServiceManager;

final class NotifyType3Runnable implements Runnable {

  private SensorRecord record;

  NotifyType3Runnable(BleDataDispatcher dispatcher, SensorRecord sensorRecord) {
    record = sensorRecord;
  }

  public final void run() {
    BleServiceManager.getInstance().dispatchValues(3, 0xFF & record.data[0]);
  }
}
