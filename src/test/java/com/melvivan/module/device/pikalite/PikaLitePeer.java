package com.melvivan.module.device.pikalite;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Looper;

import com.melvivan.module.device.GattPeer;
import com.melvivan.module.device.pikalite.manager.PikaLiteManager;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ble.codec.HexUtils;

/**
 * A Pika Lite scooter at the other end of Robolectric's GATT link (service a9a0, one notify and one
 * write characteristic). It keeps the switches it is sent ("55AA cc 01 01 vv 02", or "55AA cc 02 01
 * vv FF 02" for 2A) and answers a query of one ("55AA cc 00 01 02") with "55AA cc 01 vv 02".
 * The control board's firmware comes over a second link (the app's JieLi OTA connection: service
 * ae00, write ae01, notify ae02); {@link #playOtaLink} answers it and keeps the bytes written.
 */
public class PikaLitePeer extends GattPeer {
    /** The scooter's switches by command byte (hex) to value byte (hex). */
    public final Map<String, String> switches = new ConcurrentHashMap<>();

    /** Every byte the app wrote on the OTA link, in order. */
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();

    public PikaLitePeer() {
        super("0000a9a1-0000-1000-8000-00805f9b34fb");
    }

    /** Connects the app's scooter manager to this peer, as the Pika screen does, until it is paired. */
    public PikaLitePeer connect(String address, String name) throws Exception {
        clearInstances("alarm.AlarmDevice");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PikaLiteManager.getInstance().connectDevice(address, name);
        serve(address, "0000a9a0-0000-1000-8000-00805f9b34fb", "0000a9a2-0000-1000-8000-00805f9b34fb");
        return this;
    }

    /**
     * Runs the main looper until the app opens its OTA link to this scooter, then serves it: the
     * OTA service, connection up, and every write acknowledged (GATT success) after its bytes are
     * kept in {@link #firmware}.
     */
    public boolean playOtaLink() throws InterruptedException {
        return playOtaLink(gatt.getDevice(), firmware);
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
        BluetoothGattCharacteristic otaNotify = characteristic("0000ae02-0000-1000-8000-00805f9b34fb",
                BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        shadowOf(otaGatt).addDiscoverableService(service("0000ae00-0000-1000-8000-00805f9b34fb",
                write("0000ae01-0000-1000-8000-00805f9b34fb"), otaNotify));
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
}
