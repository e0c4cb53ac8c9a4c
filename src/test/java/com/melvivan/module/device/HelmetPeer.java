package com.melvivan.module.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.ble.codec.HexUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

/**
 * A helmet on Robolectric's GATT link: its command service (a1a0) records every frame the app
 * writes, and its Nordic buttonless DFU characteristic answers "enter bootloader" and then drops the
 * link, as the helmet does when it restarts into its DFU bootloader.
 */
public class HelmetPeer extends BluetoothGattCallback {
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Every frame the app wrote to the command characteristic, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    public BluetoothGatt gatt;
    private BluetoothGattCallback link;
    private final String serviceUuid;
    private final String writeUuid;
    private final BluetoothGattCharacteristic notify;
    private final BluetoothGattCharacteristic dfu = characteristic("8ec90003-f315-4f60-9fb8-838830daea50",
            BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_WRITE);

    /** The smart helmet (service a1a0). */
    public HelmetPeer() {
        this("0000a1a0-0000-1000-8000-00805f9b34fb", "0000a1a1-0000-1000-8000-00805f9b34fb",
                "0000a1a2-0000-1000-8000-00805f9b34fb");
    }

    /** Another BLE device of the same kind: its command service with a notify and a write characteristic. */
    public HelmetPeer(String service, String notifyUuid, String write) {
        serviceUuid = service;
        writeUuid = write;
        notify = characteristic(notifyUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    private static BluetoothGattCharacteristic characteristic(String uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** A new process: the BLE stack and the device list have not been made yet. */
    public static void freshStack() throws Exception {
        for (String[] f : new String[][] {{"ble2.BleManager", "instance"},
                {"app.ble.command2.HelmetBleManager", "instance"}, {"app.headset.DeviceManager", "instance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Takes the GATT link the app opened to this address and brings it up until the helmet is ready. */
    public HelmetPeer attach(String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        link = shadowOf(gatt).getGattCallback();
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(serviceUuid),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(writeUuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattService dfuService = new BluetoothGattService(UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        dfuService.addCharacteristic(dfu);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).addDiscoverableService(dfuService);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).allowCharacteristicNotification(dfu);
        shadowOf(gatt).setGattCallback(this);
        link.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return this;
    }

    /** Sends a frame to the app as a notification of the command service. */
    public void send(String hex) {
        notify.setValue(HexUtils.hexToBytes(hex));
        link.onCharacteristicChanged(gatt, notify);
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

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        link.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        link.onDescriptorWrite(g, d, status);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        link.onConnectionStateChange(g, status, newState);
    }
}
