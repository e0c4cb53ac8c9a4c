package ble.heartrate;

import ble2.BleListener;

/**
 * Each value is 0 to 255; all three are 0 after the connection is lost.
 */
public interface HeartRateListener extends BleListener {

    /**
     * @param hearRate        心率
     * @param breathRate      呼吸率
     * @param hearRateVariety 心率变异性
     */
    void onHeartRateData(int hearRate, int breathRate, int hearRateVariety);
}
