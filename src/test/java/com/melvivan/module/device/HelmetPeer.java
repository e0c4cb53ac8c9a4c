package com.melvivan.module.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.pm.PackageManager;

import app.ble.codec.HexUtils;

import org.robolectric.RuntimeEnvironment;

/**
 * A helmet on Robolectric's GATT link: its command service (a1a0) records every frame the app
 * writes, and its Nordic buttonless DFU characteristic answers "enter bootloader" and then drops the
 * link, as the helmet does when it restarts into its DFU bootloader.
 */
public class HelmetPeer extends GattPeer {
    private final String serviceUuid;
    private final String writeUuid;
    private final BluetoothGattCharacteristic dfu = characteristic("8ec90003-f315-4f60-9fb8-838830daea50",
            BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_WRITE);

    /** The smart helmet (service a1a0). */
    public HelmetPeer() {
        this("0000a1a0-0000-1000-8000-00805f9b34fb", "0000a1a1-0000-1000-8000-00805f9b34fb",
                "0000a1a2-0000-1000-8000-00805f9b34fb");
    }

    /** Another BLE device of the same kind: its command service with a notify and a write characteristic. */
    public HelmetPeer(String service, String notifyUuid, String write) {
        super(notifyUuid);
        serviceUuid = service;
        writeUuid = write;
    }

    /** A new process: the BLE stack and the device list have not been made yet. */
    public static void freshStack() throws Exception {
        clearInstances("ble2.BleManager", "app.ble.command2.HelmetBleManager", "app.headset.DeviceManager");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Takes the GATT link the app opened to this address and brings it up until the helmet is ready. */
    public HelmetPeer attach(String address) {
        serve(address, serviceUuid, writeUuid, service("0000fe59-0000-1000-8000-00805f9b34fb", dfu));
        return this;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        link.onCharacteristicWrite(g, c, status);
        if (c == dfu) {
            // Buttonless DFU: "enter bootloader" is answered with success, then the helmet restarts.
            dfu.setValue(new byte[] {0x20, 0x01, 0x01});
            link.onCharacteristicChanged(gatt, dfu);
            link.onConnectionStateChange(gatt, 19, BluetoothGatt.STATE_DISCONNECTED);
            return;
        }
        received.add(HexUtils.bytesToHex(c.getValue()).toUpperCase());
    }
}
