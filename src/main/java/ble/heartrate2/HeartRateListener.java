/*
 * Receives heart rate readings on top of the base BLE listener callbacks.
 */
package ble.heartrate2;

import ble2.BleListener;

public interface HeartRateListener extends BleListener {

    void onHeartRate(int heartRate);
}
