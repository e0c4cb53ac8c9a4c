package app.ble.callback;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvivan.application.ElnetroApp;
import com.melvivan.module.device.ota.jieliota.model.BleScanInfo;

import java.util.UUID;

import app.ble2.BleUuids;
import ble.ota.GattCallbackAdapter;

/**
 * The BLE link the JieLi OTA screens use: scanning, one GATT connection at a time, notifications
 * of the OTA characteristic and raw writes. Every event goes out through a BleCallbackDispatcher
 * to the listeners added with addListener, on the main thread.
 */
@SuppressLint("MissingPermission")
public class BluetoothConnectionManager {

    /** The vendor OTA service, its write characteristic and its notify characteristic. */
    public static final UUID serviceUuid = BleUuids.VENDOR_SERVICE_AE00;
    public static final UUID characteristicUuid = BleUuids.VENDOR_SERVICE_AE01;
    public static final UUID notifyUuid = BleUuids.VENDOR_SERVICE_AE02;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int REQUEST_MTU = 512;

    /** Receives the outcome of one writeData call. */
    public interface OnWriteDataCallback {
        void onBleResult(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid,
                boolean result, byte[] data);
    }

    private static volatile BluetoothConnectionManager instance;

    private final BleCallbackDispatcher dispatcher = new BleCallbackDispatcher();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    private BluetoothDevice connectedDevice;
    private boolean scanning;

    public static BluetoothConnectionManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothConnectionManager.class) {
                if (instance == null) instance = new BluetoothConnectionManager();
            }
        }
        return instance;
    }

    private BluetoothConnectionManager() {
    }

    public void addListener(GattCallbackAdapter listener) {
        dispatcher.addListener(listener);
    }

    public void removeListener(GattCallbackAdapter listener) {
        dispatcher.removeListener(listener);
    }

    /** The device this manager works with: the one being connected or connected. */
    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    /** The device whose GATT link is up, or null. */
    public BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    public BluetoothGatt getGatt(BluetoothDevice device) {
        if (device == null || gatt == null || !device.equals(gatt.getDevice())) return null;
        return gatt;
    }

    public void connect(BluetoothDevice device) {
        Context context = ElnetroApp.appContext;
        if (device == null || context == null) return;
        closeGatt();
        this.device = device;
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        dispatcher.onConnectionChanged(device, BluetoothProfile.STATE_CONNECTING);
    }

    public void connectDevice(BluetoothDevice device) {
        connect(device);
    }

    /** Drops the current link to the device and connects again. */
    public void reconnectDevice(BluetoothDevice device) {
        if (device == null) return;
        if (getGatt(device) != null) closeGatt();
        connect(device);
    }

    public void disconnect(BluetoothDevice device) {
        BluetoothGatt current = getGatt(device);
        if (current != null) current.disconnect();
    }

    /** Gives up the connection that is being made or is up. */
    public void stopConnect() {
        BluetoothDevice current = gatt == null ? null : gatt.getDevice();
        closeGatt();
        if (current != null) dispatcher.onConnectionChanged(current, BluetoothProfile.STATE_DISCONNECTED);
    }

    public boolean writeData(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid,
            byte[] data, OnWriteDataCallback callback) {
        boolean ok = false;
        BluetoothGatt current = getGatt(device);
        if (current != null && data != null) {
            BluetoothGattService service = current.getService(serviceUuid);
            BluetoothGattCharacteristic characteristic =
                    service == null ? null : service.getCharacteristic(characteristicUuid);
            if (characteristic != null) {
                characteristic.setValue(data);
                ok = current.writeCharacteristic(characteristic);
            }
        }
        if (callback != null) callback.onBleResult(device, serviceUuid, characteristicUuid, ok, data);
        return ok;
    }

    /** Scans for BLE devices for timeoutMs; the end of the scan is reported as onScanStateChanged(false). */
    public boolean startScan(long timeoutMs) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) return false;
        if (scanning) stopScan();
        scanning = true;
        scanner.startScan(scanCallback);
        dispatcher.onScanStateChanged(true);
        mainHandler.postDelayed(stopScanTask, timeoutMs);
        return true;
    }

    public void stopScan() {
        mainHandler.removeCallbacks(stopScanTask);
        if (!scanning) return;
        scanning = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) scanner.stopScan(scanCallback);
        dispatcher.onScanStateChanged(false);
    }

    private final Runnable stopScanTask = this::stopScan;

    private void closeGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        connectedDevice = null;
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            byte[] raw = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
            BleScanInfo info = new BleScanInfo().setRawData(raw).setRssi(result.getRssi())
                    .setEnableConnect(result.isConnectable());
            dispatcher.onScanResult(result.getDevice(), info);
        }

        @Override
        public void onScanFailed(int errorCode) {
            mainHandler.post(BluetoothConnectionManager.this::stopScan);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            BluetoothDevice remote = g.getDevice();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectedDevice = remote;
                device = remote;
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (g == gatt) {
                    gatt.close();
                    gatt = null;
                    connectedDevice = null;
                }
            }
            dispatcher.onConnectionChanged(remote, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                boolean descriptorPending = false;
                BluetoothGattService service = g.getService(serviceUuid);
                BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(notifyUuid);
                if (notify != null) {
                    g.setCharacteristicNotification(notify, true);
                    BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        descriptorPending = g.writeDescriptor(descriptor);
                    }
                }
                if (!descriptorPending) g.requestMtu(REQUEST_MTU);
            }
            dispatcher.onServicesDiscovered(g.getDevice(), status, g.getServices());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CLIENT_CONFIG.equals(descriptor.getUuid())) g.requestMtu(REQUEST_MTU);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            dispatcher.onMtuChanged(g.getDevice(), mtu, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            dispatcher.onCharacteristicChanged(g.getDevice(), characteristic.getService().getUuid(),
                    characteristic.getUuid(), characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            dispatcher.onCharacteristicWrite(g.getDevice(), characteristic.getService().getUuid(),
                    characteristic.getUuid(), status);
        }
    };
}
