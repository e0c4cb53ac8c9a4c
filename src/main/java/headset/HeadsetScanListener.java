/*
 * Callbacks HeadsetConnector makes during scanning and bonding; each one is called only when a
 * listener has been set.
 */
package headset;

import android.bluetooth.BluetoothDevice;

public interface HeadsetScanListener {

    /**
     *  扫描到蓝牙设备
     *
     */
    void onDeviceFound(BluetoothDevice device, String rssi);

    /**
     * 发现可用设备
     *
     */
    void onDeviceInRange(BluetoothDevice device);

    /**
     * 绑定成功
     */
    void onBonded();

    /**
     * 绑定失败
     */
    void onDisconnected();

}
