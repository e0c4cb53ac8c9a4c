package com.melvivan.module.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import app.ble.codec.HexUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A BLE device at the other end of Robolectric's GATT link: it takes the link the app opened to an
 * address, serves a command service (a notify and a write characteristic), passes the GATT callbacks
 * on to the app's link and sends notifications. Each device reads the app's writes in its own
 * onCharacteristicWrite.
 */
public class GattPeer extends BluetoothGattCallback {
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Every frame the app wrote, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    public BluetoothGatt gatt;
    protected BluetoothGattCallback link;
    protected final BluetoothGattCharacteristic notify;

    protected GattPeer(String notifyUuid) {
        notify = characteristic(notifyUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    /** A characteristic with its client configuration descriptor, so the app can turn on its notifications. */
    protected static BluetoothGattCharacteristic characteristic(String uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    protected static BluetoothGattService service(String uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) service.addCharacteristic(c);
        return service;
    }

    protected static BluetoothGattCharacteristic write(String uuid) {
        return new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    /** A new process: these singletons (class names) have not been made yet. */
    protected static void clearInstances(String... classes) throws Exception {
        for (String name : classes) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Takes the GATT link the app opened to this address, serves the command service and the other
     * services (every characteristic of theirs may notify) and brings the link up.
     */
    protected void serve(String address, String serviceUuid, String writeUuid, BluetoothGattService... others) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        link = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).addDiscoverableService(service(serviceUuid, notify, write(writeUuid)));
        shadowOf(gatt).allowCharacteristicNotification(notify);
        for (BluetoothGattService other : others) {
            shadowOf(gatt).addDiscoverableService(other);
            other.getCharacteristics().forEach(shadowOf(gatt)::allowCharacteristicNotification);
        }
        shadowOf(gatt).setGattCallback(this);
        link.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Sends a frame to the app as a notification of the command service. */
    public void send(String hex) {
        notify.setValue(HexUtils.hexToBytes(hex));
        link.onCharacteristicChanged(gatt, notify);
    }

    /** Runs the main looper until the peer has been sent this frame. */
    public boolean awaitFrame(String frame) throws InterruptedException {
        return awaitFrame(frame, 1);
    }

    /** Runs the main looper until the peer has been sent this frame the given number of times. */
    public boolean awaitFrame(String frame, int times) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (received.stream().filter(frame::equals).count() >= times) return true;
            Thread.sleep(20);
        }
        return false;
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
