/*
 * Listener that receives each complete hex frame parsed from scooter notifications.
 */
package app.scooter;

import ble2.BleListener;

public interface ScooterListener extends BleListener {
    void onFrame(String frame);
}
