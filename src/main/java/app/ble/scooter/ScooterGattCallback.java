/*
 * Handles the scooter's GATT events for ScooterBleManager: it picks the write and notify
 * characteristics after discovery, builds the setup request queue, forwards incoming notifications
 * as hex strings to the listener and clears the characteristics when the link drops. All of this
 * state lives in the manager and is reached through its static accessors.
 */
package app.ble.scooter;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.LinkedList;
import java.util.Queue;

import app.ble.codec.HexUtils;
import ble2.BleManager2;
import ble2.CharacteristicRequest;

class ScooterGattCallback extends BleManager2<ScooterDataListener>.GattCallback {

    final ScooterBleManager manager;

    ScooterGattCallback(ScooterBleManager manager) {
        // GattCallback is an inner class of BleManager2, so it has to be created with the manager
        // as its enclosing instance.
        manager.super();
        this.manager = manager;
    }


    @Override
    protected Queue<CharacteristicRequest> createCommandQueue(BluetoothGatt gatt) {
        // push 插入队头，执行顺序与添加顺序相反
        final LinkedList<CharacteristicRequest> requests = new LinkedList<>();
        // Needs both characteristics already set, as hasRequiredService leaves them when it
        // returns true, or setValue below throws. Resulting queue order: enable notifications,
        // write 0xFF, read notify, read write.
        requests.push(CharacteristicRequest.newReadRequest(ScooterBleManager.getWriteCharacteristic(manager)));
        requests.push(CharacteristicRequest.newReadRequest(ScooterBleManager.getNotifyCharacteristic(manager)));

        // 0xFF is stored as one unsigned byte at offset 0 on the characteristic object itself,
        // before its write request is queued.
        ScooterBleManager.getWriteCharacteristic(manager).setValue(0xFF, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        ScooterBleManager.getWriteCharacteristic(manager).setWriteType(
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);// 去除write的回复
        requests.push(CharacteristicRequest.newWriteRequest(ScooterBleManager.getWriteCharacteristic(manager)));
        requests.push(CharacteristicRequest.newEnableNotificationsRequest(ScooterBleManager.getNotifyCharacteristic(manager)));

        return requests;
    }

    @Override
    protected boolean hasRequiredService(BluetoothGatt gatt) {
        // get service
        BluetoothGattService service = gatt.getService(ScooterBleManager.getServiceUuidFff0());
        // fff0 wins whenever it is present, even if one of its characteristics is missing; the
        // ffe5 and ffe0 pair is tried only without it.
        if (service != null) {
            ScooterBleManager.setWriteCharacteristic(manager, service.getCharacteristic(ScooterBleManager.getWriteUuidFff2()));// 写特征
            ScooterBleManager.setNotifyCharacteristic(manager, service.getCharacteristic(ScooterBleManager.getNotifyUuidFff1()));// 通知
        } else {
            BluetoothGattService serviceFfe5 = gatt.getService(ScooterBleManager.getServiceUuidFfe5());
            if (serviceFfe5 != null) {
                ScooterBleManager.setWriteCharacteristic(manager, serviceFfe5.getCharacteristic(ScooterBleManager.getWriteUuidFfe9()));// 写特征
            }

            BluetoothGattService serviceFfe0 = gatt.getService(ScooterBleManager.getServiceUuidFfe0());
            if (serviceFfe0 != null) {
                ScooterBleManager.setNotifyCharacteristic(manager, serviceFfe0.getCharacteristic(ScooterBleManager.getNotifyUuidFfe4()));// 通知
            }
        }


        // Example: a device offering ffe5 and ffe0 but no fff0 ends with write ffe9 and notify
        // ffe4, so this returns true.
        return ScooterBleManager.getWriteCharacteristic(manager) != null && ScooterBleManager.getNotifyCharacteristic(manager) != null;
    }


    @Override
    protected void onCharacteristicNotify(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic) {
        String hex = HexUtils.bytesToHex(characteristic.getValue());
        manager.log("scooter value==" + hex);

        // Notifications from any other characteristic are only logged; with no listener set the
        // data is dropped too.
        if (characteristic.equals(ScooterBleManager.getWriteCharacteristic(manager)) || characteristic.equals(ScooterBleManager.getNotifyCharacteristic(manager))) {
            if (manager.callbacks != null) manager.callbacks.onDataReceived(hex);
        }

    }

    @Override
    protected void onConnectionLost() {
        // Clearing both makes sendCommand a no-op until discovery sets them again.
        ScooterBleManager.setWriteCharacteristic(manager, null);
        ScooterBleManager.setNotifyCharacteristic(manager, null);
    }


}
