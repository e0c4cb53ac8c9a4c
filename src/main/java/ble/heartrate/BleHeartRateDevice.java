/*
 * Manages one BLE heart-rate sensor as a lazily created singleton on top of BleManager2. When
 * services are found, the inner callback stores characteristics from the data service and, if
 * present, the generic access and device information services into this object's fields; setup
 * reports failure unless the rx, tx notify, accelerometer and heart-rate characteristics all
 * exist. It then queues requests that enable notifications on heart rate and tx notify. Heart-rate
 * notifications are decoded into three values for the listener, RR interval and accelerometer data
 * are only logged, and on connection loss the listener gets zeros and every characteristic field
 * is cleared.
 */
package ble.heartrate;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import app.ble.codec.GattUtils;
import app.ble.codec.HexUtils;
import ble2.BleManager2;
import ble2.CharacteristicRequest;

public class BleHeartRateDevice extends BleManager2<HeartRateListener> {
    /**
     * Holds the one instance that getInstance hands out; it keeps the Context given on the first
     * call.
     */
    private static BleHeartRateDevice instance;
    /**
     * Generic access service and its characteristics, read as optional device details; any that
     * are missing stay null.
     */
    private static final UUID GENERIC_ACCESS_SERVICE_UUID = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    private static final UUID DEVICE_NAME_UUID = UUID.fromString("00002A00-0000-1000-8000-00805f9b34fb");
    private static final UUID APPEARANCE_UUID = UUID.fromString("00002A01-0000-1000-8000-00805f9b34fb");
    private static final UUID DEVICE_CONN_INFO_UUID = UUID.fromString("00002A04-0000-1000-8000-00805f9b34fb");
    /**
     * Device information service and its characteristics, also optional; their values are only
     * logged when read.
     */
    private static final UUID DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
    private static final UUID MANUFACTURER_NAME_UUID = UUID.fromString("00002A29-0000-1000-8000-00805f9b34fb");
    private static final UUID MODEL_NAME_UUID = UUID.fromString("00002A24-0000-1000-8000-00805f9b34fb");
    private static final UUID HARDWARE_REVISION_UUID = UUID.fromString("00002A27-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE_REVISION_UUID = UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb");
    private static final UUID SOFTWARE_REVISION_UUID = UUID.fromString("00002A28-0000-1000-8000-00805f9b34fb");
    private static final UUID SYSTEM_ID_UUID = UUID.fromString("00002A23-0000-1000-8000-00805f9b34fb");
    /**
     * Data service and its characteristics; hasRequiredService needs all of these except RR
     * interval.
     */
    private static final UUID DATA_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID RX_DATA_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID TX_NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID ACC_UUID = UUID.fromString("6e400005-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID HEART_RATE_UUID = UUID.fromString("6e400006-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID RR_INTERVAL_UUID = UUID.fromString("6e400007-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Characteristic references are filled in during service discovery and set back to null on
     * connection loss, so every use must allow for null.
     */
    private BluetoothGattCharacteristic deviceNameCharacteristic;
    private BluetoothGattCharacteristic appearanceCharacteristic;
    private BluetoothGattCharacteristic connInfoCharacteristic;
    private BluetoothGattCharacteristic manufacturerNameCharacteristic;
    private BluetoothGattCharacteristic modelNameCharacteristic;
    private BluetoothGattCharacteristic hardwareRevisionCharacteristic;
    private BluetoothGattCharacteristic firmwareRevisionCharacteristic;
    private BluetoothGattCharacteristic softwareRevisionCharacteristic;
    private BluetoothGattCharacteristic systemIdCharacteristic;
    private BluetoothGattCharacteristic rxDataCharacteristic;
    private BluetoothGattCharacteristic txNotifyCharacteristic;
    private BluetoothGattCharacteristic spareCharacteristic;
    private BluetoothGattCharacteristic accCharacteristic;
    private BluetoothGattCharacteristic heartRateCharacteristic;
    private BluetoothGattCharacteristic rrIntervalCharacteristic;
    /**
     * Built once with this device, so createGattCallback hands the base class the same callback
     * object on every connection.
     */
    private final BleManager2<HeartRateListener>.GattCallback callback = new HeartRateGattCallback(this);

    private BleHeartRateDevice(Context context) {
        // Passes the context to BleManager2; the constructor is private, so instances come only
        // from getInstance.
        super(context);
    }

    /**
     * Package-level static helpers let the inner callback read and set these private fields and
     * constants through an explicit device argument.
     */
    static UUID getTxNotifyUuid() {
        return TX_NOTIFY_UUID;
    }

    /**
     * Getters return the current field, which is null before discovery and after connection loss.
     */
    static BluetoothGattCharacteristic getRxDataCharacteristic(BleHeartRateDevice device) {
        return device.rxDataCharacteristic;
    }

    static BluetoothGattCharacteristic getAccCharacteristic(BleHeartRateDevice device) {
        return device.accCharacteristic;
    }

    static BluetoothGattCharacteristic getHeartRateCharacteristic(BleHeartRateDevice device) {
        return device.heartRateCharacteristic;
    }

    static BluetoothGattCharacteristic getTxNotifyCharacteristic(BleHeartRateDevice device) {
        return device.txNotifyCharacteristic;
    }

    /**
     * Each setter stores the given characteristic as is, null included, which onConnectionLost
     * relies on to clear state.
     */
    static void setConnInfoCharacteristic(BleHeartRateDevice device, BluetoothGattCharacteristic characteristic) {
        device.connInfoCharacteristic = characteristic;
    }

    static void setAppearanceCharacteristic(BleHeartRateDevice device, BluetoothGattCharacteristic characteristic) {
        device.appearanceCharacteristic = characteristic;
    }

    static void setDeviceNameCharacteristic(BleHeartRateDevice device, BluetoothGattCharacteristic characteristic) {
        device.deviceNameCharacteristic = characteristic;
    }

    static void setFirmwareRevisionCharacteristic(BleHeartRateDevice device, BluetoothGattCharacteristic characteristic) {
        device.firmwareRevisionCharacteristic = characteristic;
    }

    static void setHardwareRevisionCharacteristic(BleHeartRateDevice device, BluetoothGattCharacteristic characteristic) {
        device.hardwareRevisionCharacteristic = characteristic;
    }

    static void setManufacturerNameCharacteristic(BleHeartRateDevice device, BluetoothGattCharacteristic characteristic) {
        device.manufacturerNameCharacteristic = characteristic;
    }

    static void setModelNameCharacteristic(BleHeartRateDevice device, BluetoothGattCharacteristic characteristic) {
        device.modelNameCharacteristic = characteristic;
    }

    static void setRxDataCharacteristic(BleHeartRateDevice device, BluetoothGattCharacteristic characteristic) {
        device.rxDataCharacteristic = characteristic;
    }

    static void setSoftwareRevisionCharacteristic(BleHeartRateDevice device, BluetoothGattCharacteristic characteristic) {
        device.softwareRevisionCharacteristic = characteristic;
    }

    static void setSystemIdCharacteristic(BleHeartRateDevice device, BluetoothGattCharacteristic characteristic) {
        device.systemIdCharacteristic = characteristic;
    }

    static void setSpareCharacteristic(BleHeartRateDevice device, BluetoothGattCharacteristic characteristic) {
        device.spareCharacteristic = characteristic;
    }

    /**
     * Creates the singleton on first use; the Context passed on later calls is ignored.
     */
    public static BleHeartRateDevice getInstance(Context context) {
        if (instance == null)
            instance = new BleHeartRateDevice(context);
        return instance;
    }

    static void setAccCharacteristic(BleHeartRateDevice device, BluetoothGattCharacteristic characteristic) {
        device.accCharacteristic = characteristic;
    }

    /**
     * Plain null test; the callback reaches it through checkNotNull.
     */
    private boolean isNotNull(Object object) {
        return object != null;
    }

    static void setHeartRateCharacteristic(BleHeartRateDevice device, BluetoothGattCharacteristic characteristic) {
        device.heartRateCharacteristic = characteristic;
    }

    static void setRrIntervalCharacteristic(BleHeartRateDevice device, BluetoothGattCharacteristic characteristic) {
        device.rrIntervalCharacteristic = characteristic;
    }

    static void setTxNotifyCharacteristic(BleHeartRateDevice device, BluetoothGattCharacteristic characteristic) {
        device.txNotifyCharacteristic = characteristic;
    }

    /**
     * Lets the inner callback use the instance null test; true only for a non-null object.
     */
    static boolean checkNotNull(BleHeartRateDevice device, Object object) {
        return device.isNotNull(object);
    }

    /**
     * UUID getters give the callback the constants it passes to getService and getCharacteristic.
     */
    static UUID getDataServiceUuid() {
        return DATA_SERVICE_UUID;
    }

    static UUID getDeviceConnInfoUuid() {
        return DEVICE_CONN_INFO_UUID;
    }

    static UUID getAppearanceUuid() {
        return APPEARANCE_UUID;
    }

    static UUID getDeviceInfoServiceUuid() {
        return DEVICE_INFO_SERVICE_UUID;
    }

    static UUID getDeviceNameUuid() {
        return DEVICE_NAME_UUID;
    }

    static UUID getFirmwareRevisionUuid() {
        return FIRMWARE_REVISION_UUID;
    }

    static UUID getGenericAccessServiceUuid() {
        return GENERIC_ACCESS_SERVICE_UUID;
    }

    static UUID getHardwareRevisionUuid() {
        return HARDWARE_REVISION_UUID;
    }

    static UUID getManufacturerNameUuid() {
        return MANUFACTURER_NAME_UUID;
    }

    static UUID getModelNameUuid() {
        return MODEL_NAME_UUID;
    }

    static UUID getRxUuid() {
        return RX_DATA_UUID;
    }

    static UUID getSoftwareRevisionUuid() {
        return SOFTWARE_REVISION_UUID;
    }

    static UUID getSystemIdUuid() {
        return SYSTEM_ID_UUID;
    }

    static UUID getAccUuid() {
        return ACC_UUID;
    }

    static UUID getHeartRateUuid() {
        return HEART_RATE_UUID;
    }

    static UUID getRrIntervalUuid() {
        return RR_INTERVAL_UUID;
    }

    /**
     * Returns true to turn on the base class's auto-connect behaviour.
     */
    @Override
    protected boolean shouldAutoConnect() {
        return true;
    }

    /**
     * Writes the name only while connected and after discovery has found the device name
     * characteristic; otherwise the call does nothing and reports nothing.
     */
    public void writeDeviceName(String name) {
        if ((isNotNull(this.deviceNameCharacteristic)) && (isDeviceConnected()))
            sendCommands(new String[]{name}, this.deviceNameCharacteristic);
    }

    /**
     * Returns the field built at construction instead of a new object, so state in the callback
     * carries across connections.
     */
    @Override
    protected BleManager2<HeartRateListener>.GattCallback createGattCallback() {
        return this.callback;
    }

    /**
     * Connection callback bound to one device; every lookup and update goes through the static
     * helpers on that device.
     */
    class HeartRateGattCallback extends BleManager2<HeartRateListener>.GattCallback {
        final BleHeartRateDevice device;

        HeartRateGattCallback(BleHeartRateDevice device) {
            // The qualified superclass call makes the given device the enclosing BleManager2
            // instance that this inner GattCallback needs.
            device.super();
            this.device = device;
        }

        @Override
        protected Queue<CharacteristicRequest> createCommandQueue(BluetoothGatt gatt) {
            LinkedList<CharacteristicRequest> queue = new LinkedList<>();
            // Only heart rate and tx notify are subscribed here; RR interval and accelerometer get
            // no request in this queue.
            queue.push(CharacteristicRequest.newEnableNotificationsRequest(getTxNotifyCharacteristic(device)));
            queue.push(CharacteristicRequest.newEnableNotificationsRequest(getHeartRateCharacteristic(device)));
            return queue;
        }

        @Override
        protected boolean isOptionalServiceSupported(BluetoothGatt gatt) {
            BluetoothGattService genericAccessService = gatt.getService(BleHeartRateDevice.getGenericAccessServiceUuid());
            // Each getCharacteristic may return null, and that null is stored as is.
            if (genericAccessService != null) {
                setDeviceNameCharacteristic(this.device, genericAccessService.getCharacteristic(BleHeartRateDevice.getDeviceNameUuid()));
                setAppearanceCharacteristic(this.device, genericAccessService.getCharacteristic(BleHeartRateDevice.getAppearanceUuid()));
                setConnInfoCharacteristic(this.device, genericAccessService.getCharacteristic(BleHeartRateDevice.getDeviceConnInfoUuid()));
            } else {
                onDebugLog("GENERIC_SERVICE service == null");
            }
            // The device information service is checked on its own, so a missing generic access
            // service does not stop it from being read.
            BluetoothGattService deviceInfoService = gatt.getService(BleHeartRateDevice.getDeviceInfoServiceUuid());
            if (deviceInfoService != null) {
                setManufacturerNameCharacteristic(this.device, deviceInfoService.getCharacteristic(BleHeartRateDevice.getManufacturerNameUuid()));
                setModelNameCharacteristic(this.device, deviceInfoService.getCharacteristic(BleHeartRateDevice.getModelNameUuid()));
                setHardwareRevisionCharacteristic(this.device, deviceInfoService.getCharacteristic(BleHeartRateDevice.getHardwareRevisionUuid()));
                setFirmwareRevisionCharacteristic(this.device, deviceInfoService.getCharacteristic(BleHeartRateDevice.getFirmwareRevisionUuid()));
                setSoftwareRevisionCharacteristic(this.device, deviceInfoService.getCharacteristic(BleHeartRateDevice.getSoftwareRevisionUuid()));
                setSystemIdCharacteristic(this.device, deviceInfoService.getCharacteristic(BleHeartRateDevice.getSystemIdUuid()));
            } else {
                onDebugLog("DEVICE_INFO_SERVICE service == null");
            }
            return true;
        }

        @Override
        protected boolean hasRequiredService(BluetoothGatt gatt) {
            BluetoothGattService service = gatt.getService(BleHeartRateDevice.getDataServiceUuid());
            if (service != null) {
                setRxDataCharacteristic(this.device, service.getCharacteristic(BleHeartRateDevice.getRxUuid()));
                setTxNotifyCharacteristic(this.device, service.getCharacteristic(BleHeartRateDevice.getTxNotifyUuid()));
                setAccCharacteristic(this.device, service.getCharacteristic(BleHeartRateDevice.getAccUuid()));
                setHeartRateCharacteristic(this.device, service.getCharacteristic(BleHeartRateDevice.getHeartRateUuid()));
                // RR interval is stored but left out of the check below, so a device without it
                // still passes.
                setRrIntervalCharacteristic(this.device, service.getCharacteristic(BleHeartRateDevice.getRrIntervalUuid()));
                // Logs the stored references so that a missing one shows up as null in the debug
                // log.
                onDebugLog("DATA_SERVICE mRxDataCharacteristic =" + getRxDataCharacteristic(this.device));
                onDebugLog("DATA_SERVICE mTxNotifyCharacteristic =" + getTxNotifyCharacteristic(this.device));
                onDebugLog("DATA_SERVICE mTx2NotifyCharacteristic =" + getAccCharacteristic(this.device));
                onDebugLog("DATA_SERVICE mTx3NotifyCharacteristic =" + getHeartRateCharacteristic(this.device));
                // True only when rx, tx notify, accelerometer and heart-rate characteristics were
                // all found; e.g. a device lacking the accelerometer characteristic fails here
                // even if heart rate is present.
                return (checkNotNull(this.device, getRxDataCharacteristic(this.device))) && (checkNotNull(this.device, getTxNotifyCharacteristic(this.device)))
                        && (checkNotNull(this.device, getAccCharacteristic(this.device))) && (checkNotNull(this.device, getHeartRateCharacteristic(this.device)));
            }
            return false;
        }

        @Override
        protected void onCharacteristicNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (BleHeartRateDevice.HEART_RATE_UUID.equals(characteristic.getUuid())) {
                // The raw notification bytes become hex text, which is logged in full before it is
                // checked.
                String hexData = HexUtils.bytesToHex(characteristic.getValue());
                onDebugLog("心率===hexData=" + hexData);
                // Accepts only a string of exactly six hex digits; any other length is dropped
                // silently.
                if ((!TextUtils.isEmpty(hexData)) && (hexData.length() == 6)) {
                    // Each pair of hex digits is read as an unsigned value from 0 to 255; for
                    // "48102A" this gives heart rate 72, breath rate 16 and variability 42.
                    int heartRate = Integer.valueOf(hexData.substring(0, 2), 16);
                    int breathRate = Integer.valueOf(hexData.substring(2, 4), 16);
                    int heartRateVariability = Integer.valueOf(hexData.substring(4, 6), 16);
                    // With no listener registered, the decoded values are discarded.
                    if (this.device.callbacks != null)
                        this.device.callbacks.onHeartRateData(heartRate, breathRate, heartRateVariability);
                }
            } else if (BleHeartRateDevice.RR_INTERVAL_UUID.equals(characteristic.getUuid())) {
                // RR interval and accelerometer notifications are only dumped to the debug log,
                // not decoded.
                onDebugLog("RR间隔====" + GattUtils.toHexDump(characteristic.getValue()));
            } else if (BleHeartRateDevice.ACC_UUID.equals(characteristic.getUuid())) {
                onDebugLog("ACC====" + GattUtils.toHexDump(characteristic.getValue()));
            }
        }

        @Override
        protected void onOtherCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (BleHeartRateDevice.DEVICE_NAME_UUID.equals(characteristic.getUuid())) {
                onDebugLog("onCharacteristicRead DEVICE_NAME_CHARACTERISTIC==" + HexUtils.bytesToHex(characteristic.getValue()));
                // Text fields are also logged as a string decoded in the platform default charset,
                // which is UTF-8 on Android.
                onDebugLog("onCharacteristicRead deviceName==" + new String(characteristic.getValue()));
            } else if (BleHeartRateDevice.APPEARANCE_UUID.equals(characteristic.getUuid())) {
                onDebugLog("onCharacteristicRead mDeviceDescCharacteristic==" + HexUtils.bytesToHex(characteristic.getValue()));
            } else if (BleHeartRateDevice.DEVICE_CONN_INFO_UUID.equals(characteristic.getUuid())) {
                onDebugLog("onCharacteristicRead mDeviceConnInfoCharacteristic==" + HexUtils.bytesToHex(characteristic.getValue()));
            } else if (BleHeartRateDevice.MANUFACTURER_NAME_UUID.equals(characteristic.getUuid())) {
                onDebugLog("onCharacteristicRead mManufacturerNameCharacteristic==" + HexUtils.bytesToHex(characteristic.getValue()));
                onDebugLog("onCharacteristicRead mManufacturerNameCharacteristic==" + new String(characteristic.getValue()));
            } else if (BleHeartRateDevice.MODEL_NAME_UUID.equals(characteristic.getUuid())) {
                onDebugLog("onCharacteristicRead mModeNameCharacteristic==" + HexUtils.bytesToHex(characteristic.getValue()));
                onDebugLog("onCharacteristicRead mModeNameCharacteristic==" + new String(characteristic.getValue()));
            } else if (BleHeartRateDevice.HARDWARE_REVISION_UUID.equals(characteristic.getUuid())) {
                onDebugLog("onCharacteristicRead HARDWARE_REVISION_CHARACTERISTIC==" + HexUtils.bytesToHex(characteristic.getValue()));
                onDebugLog("onCharacteristicRead HARDWARE_REVISION_CHARACTERISTIC==" + new String(characteristic.getValue()));
            } else if (BleHeartRateDevice.FIRMWARE_REVISION_UUID.equals(characteristic.getUuid())) {
                onDebugLog("onCharacteristicRead FIRMWARE_REVISION_CHARACTERISTIC==" + HexUtils.bytesToHex(characteristic.getValue()));
                onDebugLog("onCharacteristicRead FIRMWARE_REVISION_CHARACTERISTIC==" + new String(characteristic.getValue()));
            } else if (BleHeartRateDevice.SOFTWARE_REVISION_UUID.equals(characteristic.getUuid())) {
                onDebugLog("onCharacteristicRead SOFTWARE_REVISION_CHARACTERISTIC==" + HexUtils.bytesToHex(characteristic.getValue()));
                onDebugLog("onCharacteristicRead SOFTWARE_REVISION_CHARACTERISTIC==" + new String(characteristic.getValue()));
            } else if (BleHeartRateDevice.SYSTEM_ID_UUID.equals(characteristic.getUuid())) {
                onDebugLog("onCharacteristicRead SYSTEM_ID_CHARACTERISTIC==" + HexUtils.bytesToHex(characteristic.getValue()));
            }
        }

        @Override
        protected void onConnectionLost() {
            if (this.device.callbacks != null) {
                // A HeartRateBroadcaster listener rebroadcasts these zeros like any other reading.
                this.device.callbacks.onHeartRateData(0, 0, 0);
            }
            // Clearing the device name characteristic also makes writeDeviceName do nothing until
            // rediscovery.
            setRxDataCharacteristic(this.device, null);
            setTxNotifyCharacteristic(this.device, null);
            setSpareCharacteristic(this.device, null);
            setAccCharacteristic(this.device, null);
            setHeartRateCharacteristic(this.device, null);
            setDeviceNameCharacteristic(this.device, null);
            setAppearanceCharacteristic(this.device, null);
            setConnInfoCharacteristic(this.device, null);
            setManufacturerNameCharacteristic(this.device, null);
            setSoftwareRevisionCharacteristic(this.device, null);
            setModelNameCharacteristic(this.device, null);
            setHardwareRevisionCharacteristic(this.device, null);
            setSystemIdCharacteristic(this.device, null);
            setFirmwareRevisionCharacteristic(this.device, null);
            setRrIntervalCharacteristic(this.device, null);
        }
    }
}
