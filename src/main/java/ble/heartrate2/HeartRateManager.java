/*
 * Connects to a BLE heart rate sensor through BleManager2 and forwards each reading to a
 * HeartRateListener. hasRequiredService finds the heart rate service and stores its measurement
 * characteristic in a shared field. createCommandQueue then queues one request to enable
 * notifications on that stored characteristic, so it relies on the lookup having succeeded. Each
 * notification is decoded into a rate and passed on. After a lost connection the field is cleared,
 * so the next connection must look it up again.
 */
package ble.heartrate2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import ble2.BleManager2;
import ble2.CharacteristicRequest;

public class HeartRateManager extends BleManager2<HeartRateListener> {

    @SuppressLint("StaticFieldLeak")
    private static HeartRateManager instance;

    /**
     * The standard Bluetooth heart rate service and heart rate measurement characteristic UUIDs.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTERISTIC_UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");

    /**
     * Built once in the constructor and returned on every createGattCallback call.
     */
    private final BleManager2<HeartRateListener>.GattCallback callback;

    private BluetoothGattCharacteristic characteristic;

    private HeartRateManager(Context context) {
        super(context);
        this.callback = new GattCallback();
    }

    @Override
    protected BleManager2<HeartRateListener>.GattCallback createGattCallback() {
        return this.callback;
    }

    @Override
    protected boolean shouldAutoConnect() {
        return false;
    }

    /**
     * The first call creates the instance with its context, and later calls return that same
     * instance, ignoring their context argument.
     */
    public static HeartRateManager getInstance(Context context) {
        if (instance == null) {
            instance = new HeartRateManager(context);
        }
        return instance;
    }

    private class GattCallback extends BleManager2<HeartRateListener>.GattCallback {

        @Override
        protected Queue<CharacteristicRequest> createCommandQueue(BluetoothGatt gatt) {
            final LinkedList<CharacteristicRequest> requests = new LinkedList<CharacteristicRequest>();
            final CharacteristicRequest command = CharacteristicRequest.newEnableNotificationsRequest(characteristic);
            requests.push(command);
            return requests;
        }

        @Override
        protected boolean hasRequiredService(BluetoothGatt gatt) {
            final BluetoothGattService service = gatt.getService(SERVICE_UUID);

            if (service != null) {
                characteristic = service.getCharacteristic(CHARACTERISTIC_UUID);
            }

            return characteristic != null;
        }

        @Override
        protected void onCharacteristicNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
                //判断数据格式
                final byte[] bytes = characteristic.getValue();
                // Bit 0 of the flags byte picks the width of the rate stored at offset 1. For
                // example, [0x01, 0x48, 0x00] decodes as UINT16 to 72, while [0x00, 0x3C] decodes
                // as UINT8 to 60.
                final byte format = bytes[0];

                int heartRate;

                if (isUint16Flag(format)) {
                    heartRate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
                } else {
                    heartRate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                }

                callbacks.onHeartRate(heartRate);
            }
        }

        @Override
        protected void onConnectionLost() {
            if (callbacks != null) {
                // A rate of 0 tells the listener there is no live reading after the disconnect.
                callbacks.onHeartRate(0);
            }
            characteristic = null;
        }
    }

    /**
     * Tests bit 0 only: flags 0x16 gives false (8-bit value) and 0x17 gives true (16-bit value).
     */
    private boolean isUint16Flag(byte flags) {
        final int valueFormat = 0x01;
        return (flags & valueFormat) != 0;
    }
}
