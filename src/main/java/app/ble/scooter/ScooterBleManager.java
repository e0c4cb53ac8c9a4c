/*
 * Single shared BLE manager for the scooter that holds the write and notify characteristics and
 * sends command strings through the write one. ScooterGattCallback fills that state after service
 * discovery through the static package-level accessors, and clears it when the connection drops.
 * Two GATT layouts are handled: one service holding both characteristics, or separate services for
 * writing and for notifications.
 */
package app.ble.scooter;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.UUID;

import ble2.BleManager2;

public class ScooterBleManager extends BleManager2<ScooterDataListener> {

    /**
     * Fallback layout, used only when service fff0 is absent: service ffe5 carries the write
     * characteristic ffe9.
     */
    private static final UUID serviceUuidFfe5 = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    private static final UUID writeUuidFfe9 = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");

    /**
     * Fallback notify service ffe0 with characteristic ffe4, looked up independently of ffe5.
     */
    private static final UUID serviceUuidFfe0 = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID notifyUuidFfe4 = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");


    /**
     * Preferred layout: when service fff0 exists, both characteristics come from it, fff2 for
     * writes and fff1 for notifications.
     */
    private static final UUID serviceUuidFff0 = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID writeUuidFff2 = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID notifyUuidFff1 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");


    private static ScooterBleManager instance = null;

    /**
     * Both stay null until a matching service is discovered and go back to null on connection
     * loss; sendCommand checks the write one before use.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;


    /**
     * One callback bound to this manager, handed out on every createGattCallback call.
     */
    private final BleManager2<ScooterDataListener>.GattCallback gattCallback = new ScooterGattCallback(this);


    private ScooterBleManager(Context context) {
        super(context);
    }

    static BluetoothGattCharacteristic getNotifyCharacteristic(ScooterBleManager manager) {
        return manager.notifyCharacteristic;
    }

    static BluetoothGattCharacteristic getWriteCharacteristic(ScooterBleManager manager) {
        return manager.writeCharacteristic;
    }

    static void setNotifyCharacteristic(ScooterBleManager manager, BluetoothGattCharacteristic characteristic) {
        manager.notifyCharacteristic = characteristic;
    }

    static void setWriteCharacteristic(ScooterBleManager manager, BluetoothGattCharacteristic characteristic) {
        manager.writeCharacteristic = characteristic;
    }

    static UUID getNotifyUuidFff1() {
        return notifyUuidFff1;
    }

    static UUID getServiceUuidFff0() {
        return serviceUuidFff0;
    }

    static UUID getWriteUuidFff2() {
        return writeUuidFff2;
    }

    static UUID getNotifyUuidFfe4() {
        return notifyUuidFfe4;
    }

    static UUID getServiceUuidFfe0() {
        return serviceUuidFfe0;
    }

    static UUID getWriteUuidFfe9() {
        return writeUuidFfe9;
    }

    static UUID getServiceUuidFfe5() {
        return serviceUuidFfe5;
    }

    /**
     * Creates the instance with the first context passed; later calls return that instance and
     * ignore their argument.
     */
    public static ScooterBleManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScooterBleManager(context);
        }
        return instance;
    }

    @Override
    protected BleManager2<ScooterDataListener>.GattCallback createGattCallback() {
        return gattCallback;
    }

    @Override
    protected boolean shouldAutoConnect() {
        return true;
    }


    /**
     * Wraps the string in a one-element array for sendCommands; with no write characteristic held
     * or no device connected, the command is silently dropped.
     */
    public void sendCommand(String command) {
        if (writeCharacteristic != null && isDeviceConnected()) {
            sendCommands(new String[]{command}, writeCharacteristic);
        }
    }


}
