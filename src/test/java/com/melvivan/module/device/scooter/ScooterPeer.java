package com.melvivan.module.device.scooter;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.melvivan.model.ScooterData;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ble.codec.HexUtils;
import app.ble.scooter.ScooterBleManager;
import ble2.BleManager;

/**
 * A scooter of the older line at the other end of Robolectric's GATT link (service fff0: fff2
 * written, fff1 notifying). It records the frames it is sent and answers a request whose package
 * id the test gave an answer for (the id read after the AAAA start, A5 escapes removed).
 */
public class ScooterPeer extends BluetoothGattCallback {

    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

    /** Every AAAA ... 5555 frame the app wrote, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final StringBuilder pending = new StringBuilder();

    private BluetoothGattCallback link;
    private BluetoothGatt gatt;
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
            UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

    /** Connects the app's scooter manager to this peer, as the scooter page does, until it is paired. */
    public ScooterPeer connect(String address, String name) throws Exception {
        // A new process: no link left over from an earlier test.
        for (Class<?> type : new Class<?>[] {BleManager.class, ScooterBleManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        ScooterData data = new ScooterData();
        data.macAddress = address;
        data.deviceName = name;
        data.deviceType = 6;
        ScManager.getInstance().connectScooter(data);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        link = shadowOf(gatt).getGattCallback();

        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).setGattCallback(this);
        link.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return this;
    }

    /** The reply to send when a request with this package id arrives. */
    public ScooterPeer answer(String requestId, String reply) {
        answers.put(requestId, reply);
        return this;
    }

    /**
     * A frame: package id, 8 bytes of standard data, valid length, channel 01, format (00 standard,
     * 01 extended, whose data follows the 16-byte header), type 00, A5 escapes added.
     */
    public static String frame(String id, String standardData, int validLength, int format, String extended) {
        String body = id + standardData + String.format("%02X", validLength) + "01"
                + String.format("%02X", format) + "00" + extended;
        StringBuilder escaped = new StringBuilder();
        for (int i = 0; i < body.length(); i += 2) {
            String b = body.substring(i, i + 2);
            if (b.equals("AA") || b.equals("A5") || b.equals("55")) escaped.append("A5");
            escaped.append(b);
        }
        return "AAAA" + escaped + "00" + "5555";
    }

    /** Runs the main looper until the peer has been sent this frame. */
    public boolean awaitFrame(String frame) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (received.contains(frame)) return true;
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
        // The app writes a frame in packets of up to 20 bytes: AAAA starts one, 5555 ends it.
        String chunk = HexUtils.bytesToHex(c.getValue()).toUpperCase();
        if (chunk.startsWith("AAAA")) pending.setLength(0);
        pending.append(chunk);
        link.onCharacteristicWrite(g, c, status);
        String frame = pending.toString();
        if (!frame.startsWith("AAAA") || !frame.endsWith("5555")) return;
        pending.setLength(0);
        received.add(frame);
        String reply = answers.get(frame.substring(4).replace("A5", "").substring(0, 8));
        if (reply != null) send(reply);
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
