/*
 * A singleton BLE client for a scooter, built on BleManager2. It finds one notify and one write
 * characteristic in a fixed service, sends text commands through the write characteristic, and
 * rebuilds notified hex text into frames. A frame starts with A5 and ends with 5A, and the byte
 * after A5 gives the frame length in bytes. Text that does not yet complete a frame is kept in
 * pendingData and put in front of the next notification. ScooterGattCallback reaches the private
 * characteristics and the parser through the static package-level accessors.
 */
package app.scooter;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import ble2.BleManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ScooterBleClient extends BleManager2<ScooterListener> {
    private static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private BluetoothGattCharacteristic notifyCharacteristic;

    private BluetoothGattCharacteristic writeCharacteristic;

    /**
     * Created once with the client, so every createGattCallback call returns this same object.
     */
    private final GattCallback gattCallback = new ScooterGattCallback(this);

    private static ScooterBleClient instance;
    /**
     * Hex text carried over between parseFrames calls; it starts empty.
     */
    private String pendingData = ""; // 剩余帧分片

    protected ScooterBleClient(Context context) {
        super(context);
    }

    /**
     * These static accessors let ScooterGattCallback read and set the private characteristics and
     * run parseFrames.
     */
    static BluetoothGattCharacteristic getNotifyCharacteristic(ScooterBleClient client) {
        return client.notifyCharacteristic;
    }

    static BluetoothGattCharacteristic getWriteCharacteristic(ScooterBleClient client) {
        return client.writeCharacteristic;
    }

    static void setNotifyCharacteristic(ScooterBleClient client, BluetoothGattCharacteristic characteristic) {
        client.notifyCharacteristic = characteristic;
    }

    static void setWriteCharacteristic(ScooterBleClient client, BluetoothGattCharacteristic characteristic) {
        client.writeCharacteristic = characteristic;
    }

    static String[] splitFrames(ScooterBleClient client, String data) {
        return client.parseFrames(data);
    }

    static UUID getNotifyUuid() {
        return NOTIFY_CHARACTERISTIC_UUID;
    }

    static UUID getServiceUuid() {
        return SERVICE_UUID;
    }

    static UUID getWriteUuid() {
        return WRITE_CHARACTERISTIC_UUID;
    }

    private String[] parseFrames(String data) {
        List<String> completeFrames = new ArrayList<>();
        // Leftover text is joined to the new chunk, so a frame split across two notifications is
        // parsed as one.
        String currentData = pendingData + data;
        // 拆分帧
        if (currentData.contains("A5") && currentData.contains("5A")) {
            while (currentData.contains("A5") && currentData.contains("5A")) {
                int startIndex = currentData.indexOf("A5");
                // Only even offsets count, so A5 must sit on a byte boundary of the hex text. For
                // example, in '3A5CA5' index 1 spans the bytes 3A and 5C and is skipped, and index
                // 4 is used.
                while (startIndex != -1 && startIndex % 2 != 0) {
                    startIndex = currentData.indexOf("A5", startIndex + 1);
                }
                // With no aligned A5 the loop stops, and the remaining text becomes pendingData
                // after the loop.
                if (startIndex == -1) {
                    break;
                }
                // If the length byte after A5 has not arrived, all the text is saved and the
                // frames found so far are returned.
                if (currentData.length() < startIndex + 4) {
                    pendingData = currentData;
                    return completeFrames.toArray(new String[0]);
                }
                String hexString = currentData.substring(startIndex + 2, startIndex + 4);
                // The length byte counts bytes, so it is doubled to get hex characters. For
                // example, 'A5060102035A' has length byte 06, which gives 12 characters, the whole
                // frame.
                int frameCount = Integer.parseInt(hexString, 16) * 2;

                // If the frame is not complete, the whole text is kept for the next call,
                // including any bytes before startIndex.
                if (currentData.substring(startIndex).length() < frameCount) {
                    pendingData = currentData;
                    return completeFrames.toArray(new String[0]);
                }
                String frame = currentData.substring(startIndex, startIndex + frameCount);
                // A frame whose declared span does not end in 5A is rejected. If A5 appears only
                // at its start, the whole span is skipped. Otherwise parsing resumes one byte
                // after the start, so a later A5 inside the span can begin a frame.
                if (frame.endsWith("5A")) {
                    completeFrames.add(frame);
                }else{
                    int endIndex = frame.lastIndexOf("A5");
                    if(endIndex==0){
                        currentData = currentData.substring(startIndex + frameCount);
                        continue;
                    }
                    currentData = currentData.substring(startIndex + 2);
                    continue;
                }

                // 从currentData中移除已解析的完整帧
                currentData = currentData.substring(startIndex + frameCount);
            }
            // Whatever text is left after the last frame becomes the new pendingData.
            pendingData = currentData;
            return completeFrames.toArray(new String[0]);
        }
        // Without both markers, the text is kept only if it holds one of them. If it holds
        // neither, pendingData keeps its previous value and the new chunk is not stored.
        if(currentData.contains("A5")|| currentData.contains("5A")){
            pendingData = currentData;
        }

        return new String[0];
    }

    public static ScooterBleClient getInstance(Context context) {
        if (instance == null) {
            instance = new ScooterBleClient(context);
        }
        return instance;
    }

    @Override
    protected boolean shouldAutoConnect() {
        return true;
    }

    @Override
    protected GattCallback createGattCallback() {
        return gattCallback;
    }

    public void readDeviceName() {
        // Searches every discovered service for the standard Device Name characteristic 00002A00
        // and issues one read. Without the BLUETOOTH_CONNECT permission it returns without
        // reading.
        if (gatt != null) {
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if (characteristic.getUuid().equals(UUID.fromString("00002A00-0000-1000-8000-00805f9b34fb"))) {
                        if (ContextCompat.checkSelfPermission(appContext, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        gatt.readCharacteristic(characteristic);
                        return;
                    }
                }
            }

        }
    }

    public void sendCommand(String command) {
        // The command is sent only when the write characteristic has been found and the device
        // reports connected; otherwise nothing happens. The command is wrapped in a one-element
        // array for BleManager2.sendCommands.
        if (writeCharacteristic != null) {
            if (isDeviceConnected()) {
                String[] commands = new String[1];
                commands[0] = command;
                sendCommands(commands, writeCharacteristic);
            }

        }
    }

}
