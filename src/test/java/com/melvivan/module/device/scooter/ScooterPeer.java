package com.melvivan.module.device.scooter;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.melvivan.model.ScooterData;
import com.melvivan.module.device.GattPeer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ble.codec.HexUtils;
import ble2.BleManager;

/**
 * A scooter of the older line at the other end of Robolectric's GATT link (service fff0: fff2
 * written, fff1 notifying). It records the frames it is sent and answers a request whose package
 * id the test gave an answer for (the id read after the AAAA start, A5 escapes removed).
 */
public class ScooterPeer extends GattPeer {
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final StringBuilder pending = new StringBuilder();

    public ScooterPeer() {
        super("0000fff1-0000-1000-8000-00805f9b34fb");
    }

    /** Connects the app's scooter manager to this peer, as the scooter page does, until it is paired. */
    public ScooterPeer connect(String address, String name) throws Exception {
        clearInstances("ble2.BleManager", "app.ble.scooter.ScooterBleManager");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        ScooterData data = new ScooterData();
        data.macAddress = address;
        data.deviceName = name;
        data.deviceType = 6;
        ScManager.getInstance().connectScooter(data);
        serve(address, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb");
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
}
