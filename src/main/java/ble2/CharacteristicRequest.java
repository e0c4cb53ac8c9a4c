/*
 * Pairs a GATT characteristic with an int request kind. The factories set the kind to 1 for a
 * write, 2 for a read and 3 for enabling notifications. value is final and the only constructor
 * sets it to null.
 */
package ble2;

import android.bluetooth.BluetoothGattCharacteristic;

public class CharacteristicRequest {
    /**
     * Package-visible and not final, so code in this package can change the kind after
     * construction.
     */
    int type;
    BluetoothGattCharacteristic characteristic;
    final byte[] value;

    public CharacteristicRequest(int type, BluetoothGattCharacteristic characteristic) {
        this.type = type;
        this.characteristic = characteristic;
        value = null;
    }
    public static CharacteristicRequest newEnableNotificationsRequest(BluetoothGattCharacteristic characteristic) {
        return new CharacteristicRequest(3, characteristic);
    }
    public static CharacteristicRequest newReadRequest(BluetoothGattCharacteristic characteristic) {
        return new CharacteristicRequest(2, characteristic);
    }
    public static CharacteristicRequest newWriteRequest(BluetoothGattCharacteristic characteristic) {
        return new CharacteristicRequest( 1, characteristic);
    }

}
