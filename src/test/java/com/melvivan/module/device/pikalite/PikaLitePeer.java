package com.melvivan.module.device.pikalite;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.melvivan.module.device.pikalite.manager.PikaLiteManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import alarm.AlarmDevice;
import app.ble.codec.HexUtils;

/**
 * A Pika Lite scooter at the other end of Robolectric's GATT link (service a9a0, one notify and one
 * write characteristic). It keeps the switches it is sent ("55AA cc 01 01 vv 02", or "55AA cc 02 01
 * vv FF 02" for 2A) and answers a query of one ("55AA cc 00 01 02") with "55AA cc 01 vv 02".
 * The control board's firmware comes over a second link (the app's JieLi OTA connection: service
 * ae00, write ae01, notify ae02); {@link #playOtaLink} answers it and keeps the bytes written.
 */
public class PikaLitePeer extends BluetoothGattCallback {

    static final UUID SERVICE = UUID.fromString("0000a9a0-0000-1000-8000-00805f9b34fb");

    /** Every frame the app wrote, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The scooter's switches by command byte (hex) to value byte (hex). */
    public final Map<String, String> switches = new ConcurrentHashMap<>();

    /** Every byte the app wrote on the OTA link, in order. */
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();

    private BluetoothGattCallback link;
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
            UUID.fromString("0000a9a1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

    /** Connects the app's scooter manager to this peer, as the Pika screen does, until it is paired. */
    public PikaLitePeer connect(String address, String name) throws Exception {
        // A new process: no link left over from an earlier test.
        Field instance = AlarmDevice.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PikaLiteManager.getInstance().connectDevice(address, name);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        link = shadowOf(gatt).getGattCallback();

        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000a9a2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).setGattCallback(this);
        link.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return this;
    }

    /**
     * Runs the main looper until the app opens its OTA link to this scooter, then serves it: the
     * OTA service, connection up, and every write acknowledged (GATT success) after its bytes are
     * kept in {@link #firmware}.
     */
    public boolean playOtaLink() throws InterruptedException {
        return playOtaLink(device, firmware);
    }

    /** As above, for any device the app opens its JieLi OTA link to; the bytes written go to firmware. */
    public static boolean playOtaLink(BluetoothDevice device, ByteArrayOutputStream firmware) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(device).getBluetoothGatts().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.size() < 2) return false;
        BluetoothGatt otaGatt = gatts.get(gatts.size() - 1);
        BluetoothGattCallback otaLink = shadowOf(otaGatt).getGattCallback();
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic otaNotify = new BluetoothGattCharacteristic(
                UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        otaNotify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(otaNotify);
        shadowOf(otaGatt).addDiscoverableService(service);
        shadowOf(otaGatt).allowCharacteristicNotification(otaNotify);
        shadowOf(otaGatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                firmware.writeBytes(c.getValue());
                otaLink.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                otaLink.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                otaLink.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                otaLink.onMtuChanged(g, mtu, status);
            }
        });
        otaLink.onConnectionStateChange(otaGatt, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_CONNECTED);
        return true;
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

    /** Sends a frame to the app as a notification. */
    public void send(String hex) {
        notify.setValue(HexUtils.hexToBytes(hex));
        link.onCharacteristicChanged(gatt, notify);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        String frame = HexUtils.bytesToHex(c.getValue()).toUpperCase();
        received.add(frame);
        if (!frame.startsWith("55AA") || frame.length() < 12) return;
        String cmd = frame.substring(4, 6);
        int length = Integer.parseInt(frame.substring(6, 8), 16);
        if (length == 0) {
            String value = switches.get(cmd);
            if (value != null) send("55AA" + cmd + "01" + value + "02");
        } else if (frame.length() >= 12 + length * 2 - 2) {
            switches.put(cmd, frame.substring(10, 12));
        }
        link.onCharacteristicWrite(g, c, status);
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
