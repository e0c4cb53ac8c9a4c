/*
 * The scooter GATT callback passes each accepted notification to onDataReceived as a hex string.
 */
package app.ble.scooter;

import ble2.BleListener;

public interface ScooterDataListener extends BleListener {


    void onDataReceived(String response);
}
