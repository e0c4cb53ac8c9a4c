/*
 * The GATT callback for ScooterBleClient. It checks that the fixed service holds both
 * characteristics, builds the setup request queue, and passes notified data through the client's
 * frame parser to ScooterListener.onFrame. As an inner class of BleManager2's GattCallback, it is
 * bound to the client by the qualified super call. It stores and clears the client's
 * characteristics through the client's static accessors.
 */
package app.scooter;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import app.ble.codec.HexUtils;

import ble2.BleManager2;
import ble2.CharacteristicRequest;

import java.util.LinkedList;
import java.util.Queue;

class ScooterGattCallback extends BleManager2<ScooterListener>.GattCallback {
    final ScooterBleClient client;

    ScooterGattCallback(ScooterBleClient scooterBleClient) {
        scooterBleClient.super();
        client = scooterBleClient;
    }

    private void readDeviceNameDelayed() {
        client.readDeviceName();
    }

    @Override
    protected Queue<CharacteristicRequest> createCommandQueue(BluetoothGatt gatt) {
        // push adds at the head, so the queue runs in reverse order. The read of the write
        // characteristic comes first, then the write, then enabling notifications on the write and
        // then on the notify characteristic.
        LinkedList<CharacteristicRequest> linkedList = new LinkedList<>();
        linkedList.push(CharacteristicRequest.newEnableNotificationsRequest(ScooterBleClient.getNotifyCharacteristic(client)));
        linkedList.push(CharacteristicRequest.newEnableNotificationsRequest(ScooterBleClient.getWriteCharacteristic(client)));
        // The value and write type are set on the characteristic when the queue is built, before
        // any queued request runs.
        ScooterBleClient.getWriteCharacteristic(client).setValue(255, 17, 0);
        ScooterBleClient.getWriteCharacteristic(client).setWriteType(1);
        linkedList.push(CharacteristicRequest.newWriteRequest(ScooterBleClient.getWriteCharacteristic(client)));
        linkedList.push(CharacteristicRequest.newReadRequest(ScooterBleClient.getWriteCharacteristic(client)));
        return linkedList;
    }

    @Override
    protected boolean hasRequiredService(BluetoothGatt g) {
        BluetoothGattService service = g.getService(ScooterBleClient.getServiceUuid());
        if (service != null) {
            ScooterBleClient.setNotifyCharacteristic(client, service.getCharacteristic(ScooterBleClient.getNotifyUuid()));
            ScooterBleClient.setWriteCharacteristic(client, service.getCharacteristic(ScooterBleClient.getWriteUuid()));
        }
        return ScooterBleClient.getNotifyCharacteristic(client) != null && ScooterBleClient.getWriteCharacteristic(client) != null;
    }

    @Override
    protected void onCharacteristicNotify(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
        byte[] buf = characteristic.getValue();
        String value = HexUtils.bytesToHex(buf);
        client.log("scooter value==" + value );
        // Every notification is logged, but only data from the notify characteristic is parsed,
        // and only while a listener is registered.
        if (characteristic.equals(ScooterBleClient.getNotifyCharacteristic(client))) {
            ScooterListener mCallback = client.callbacks;
            if (mCallback != null) {
                client.log("连帧处理前" + value );
                // An exception from parsing, such as a length byte that is not hex, or from the
                // listener is caught and printed, which ends delivery for that notification.
                try {
                    for (String frame : ScooterBleClient.splitFrames(client,value)) {
                        client.log("连帧处理后" + frame);
                        mCallback.onFrame(frame);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onConnectionLost() {
        // Clearing both fields makes sendCommand do nothing until service discovery finds the
        // characteristics again.
        ScooterBleClient.setWriteCharacteristic(client, null);
        ScooterBleClient.setNotifyCharacteristic(client, null);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // Status 0 is BluetoothGatt.GATT_SUCCESS. On success the device name is read five seconds
        // later through the client's handler.
        if (status == 0) {
            client.handler.postDelayed(() -> ScooterGattCallback.this.readDeviceNameDelayed(), 5000L);
        }
    }
}
