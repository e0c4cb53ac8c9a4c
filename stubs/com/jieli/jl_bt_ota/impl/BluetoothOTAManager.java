// Stands in for com.jieli.jl_bt_ota.impl.BluetoothOTAManager of the JieLi Bluetooth OTA SDK (a vendor
// AAR that no Maven repository serves; the first commit names it by its obfuscated name q_2).
// Only the members the app calls. The app's subclass (app.ble.callback.BluetoothOtaConnection)
// supplies the link: the connected device, its GATT, connect/disconnect and the raw write.
// This stand-in does not rebuild the vendor's upgrade protocol: startOTA reads the configured
// firmware file and hands it to the device in packets of the configured size through
// sendDataToDevice, reporting progress from the bytes written.
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.protocol.BaseError;
import ota.callback.OtaListener;
import ota.callback.OtaProgressListener;
import otaconfig.OtaConfigBuilder;

public abstract class BluetoothOTAManager {

    private static final String TAG = "BluetoothOTAManager";
    /** The device link dropped or is missing. */
    public static final int ERR_DEVICE_DISCONNECTED = 4114;
    /** A packet could not be written. */
    public static final int ERR_SEND_FAILED = 16392;
    /** The firmware file is missing or unreadable. */
    public static final int ERR_FILE_NOT_FOUND = 0x5004;
    /** Progress types: 0 checks the file, 1 transfers it. */
    public static final int TYPE_CHECK_FILE = 0;
    public static final int TYPE_UPGRADE = 1;

    protected final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OtaListener> callbacks = new CopyOnWriteArrayList<>();
    private OtaConfigBuilder option = OtaConfigBuilder.create();
    private OtaProgressListener upgradeCallback;
    private volatile boolean ota;
    private int mtu = 23;

    public BluetoothOTAManager(Context context) {
        this.context = context;
    }

    public abstract BluetoothDevice getConnectedDevice();

    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    public abstract void disconnectBluetoothDevice(BluetoothDevice device);

    public abstract BluetoothGatt getConnectedBluetoothGatt();

    public abstract void connectBluetoothDevice(BluetoothDevice device);

    public abstract void errorEventCallback(BaseError error);

    public void configure(OtaConfigBuilder option) {
        if (option != null) this.option = option;
    }

    public OtaConfigBuilder getBluetoothOption() {
        return option;
    }

    public void registerBluetoothCallback(OtaListener callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterBluetoothCallback(OtaListener callback) {
        callbacks.remove(callback);
    }

    /** The link layer reports a connection state: 0 disconnected, 1 connected, 3 connecting. */
    public void onBtDeviceConnection(BluetoothDevice device, int status) {
        for (OtaListener callback : callbacks) {
            callback.onConnectState(device, status);
        }
        if (status == 0 && ota) {
            fail(new BaseError(ERR_DEVICE_DISCONNECTED, "device disconnected during upgrade"));
        }
    }

    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS && mtu > 0) this.mtu = mtu;
    }

    public void onReceiveDeviceData(BluetoothDevice device, byte[] data) {
        Log.d(TAG, "device data: " + (data == null ? 0 : data.length) + " bytes");
    }

    public boolean isOTA() {
        return ota;
    }

    public void startOTA(OtaProgressListener callback) {
        if (ota || callback == null) return;
        upgradeCallback = callback;
        BluetoothDevice device = getConnectedDevice();
        if (device == null) {
            notifyError(callback, new BaseError(ERR_DEVICE_DISCONNECTED, "device not connected"));
            return;
        }
        String path = option.getFirmwarePath();
        byte[] firmware = path == null ? null : readFile(new File(path));
        if (firmware == null) {
            notifyError(callback, new BaseError(ERR_FILE_NOT_FOUND, "firmware file not found: " + path));
            return;
        }
        ota = true;
        callback.onStartOTA();
        callback.onProgress(TYPE_CHECK_FILE, 100f);
        // A packet is at most the configured size and what one write fits (MTU less 3 header bytes).
        int packet = Math.max(1, Math.min(option.getPacketSize(), Math.max(mtu - 3, 20)));
        handler.post(new Transfer(device, firmware, packet, callback));
    }

    public void cancelOTA() {
        if (!ota) return;
        ota = false;
        handler.removeCallbacksAndMessages(null);
        OtaProgressListener callback = upgradeCallback;
        upgradeCallback = null;
        if (callback != null) callback.onCancelOTA();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        ota = false;
        upgradeCallback = null;
        callbacks.clear();
    }

    private void fail(BaseError error) {
        handler.removeCallbacksAndMessages(null);
        ota = false;
        OtaProgressListener callback = upgradeCallback;
        upgradeCallback = null;
        notifyError(callback, error);
    }

    private void notifyError(OtaProgressListener callback, BaseError error) {
        errorEventCallback(error);
        for (OtaListener listener : callbacks) {
            listener.onError(error);
        }
        if (callback != null) callback.onError(error);
    }

    private static byte[] readFile(File file) {
        if (!file.isFile()) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes one packet per run and posts itself until the whole file is written. */
    private final class Transfer implements Runnable {
        private final BluetoothDevice device;
        private final byte[] firmware;
        private final int packet;
        private final OtaProgressListener callback;
        private int offset;

        Transfer(BluetoothDevice device, byte[] firmware, int packet, OtaProgressListener callback) {
            this.device = device;
            this.firmware = firmware;
            this.packet = packet;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (!ota) return;
            if (offset < firmware.length) {
                int len = Math.min(packet, firmware.length - offset);
                byte[] chunk = new byte[len];
                System.arraycopy(firmware, offset, chunk, 0, len);
                if (!sendDataToDevice(device, chunk)) {
                    fail(new BaseError(ERR_SEND_FAILED, "write to device failed"));
                    return;
                }
                offset += len;
                callback.onProgress(TYPE_UPGRADE, offset * 100f / firmware.length);
                handler.post(this);
                return;
            }
            ota = false;
            upgradeCallback = null;
            callback.onStopOTA();
        }
    }
}
