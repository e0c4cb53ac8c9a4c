// Stand-in for the BES (Bestechnic) OTA SDK's BesOtaService. The SDK is not served; this plain
// stand-in opens the GATT link to the device so the LTS21 OTA screens run their connect path, and
// reports the image transfer, whose BES protocol it does not have, as failed.
package com.melvivan.module.device.lts.ota;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.melvivan.module.device.lts.ota.base.BesServiceListener;
import com.melvivan.module.device.lts.ota.entity.BesServiceConfig;
import com.melvivan.module.device.lts.ota.entity.OTADfuInfo;
import com.melvivan.module.device.lts.ota.entity.OTAStatus;
import com.melvivan.module.device.lts.ota.entity.RemoteOTAConfig;

import java.io.File;

@SuppressLint("MissingPermission")
public class BesOtaService {
    public static final int MSG_CONNECT_FAILED = 444;
    public static final int MSG_CONNECTED = 666;
    public static final int ERROR_TRANSFER = 2;
    public static final int ERROR_NO_FILE = 3;

    private final BesServiceConfig config;
    private final BesServiceListener listener;
    private final Context context;
    private BluetoothGatt gatt;
    private RemoteOTAConfig otaConfig;
    private boolean connected;

    public BesOtaService(BesServiceConfig config, BesServiceListener listener, Context context) {
        this.config = config;
        this.listener = listener;
        this.context = context.getApplicationContext();
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            boolean nowConnected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
            connected = nowConnected;
            listener.onTotaConnectState(config, nowConnected);
            listener.onStateChangedMessage(config, nowConnected ? MSG_CONNECTED : MSG_CONNECT_FAILED, "");
        }
    };

    /** Connects to the config's device address; the outcome arrives as message 666 or 444. */
    public void startConnect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String address = config.getDevice() != null ? config.getDevice().getBleAddress() : null;
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            listener.onTotaConnectState(config, false);
            listener.onStateChangedMessage(config, MSG_CONNECT_FAILED, "");
            return;
        }
        gatt = adapter.getRemoteDevice(address).connectGatt(context, false, callback);
    }

    public void setOtaConfig(RemoteOTAConfig otaConfig) {
        this.otaConfig = otaConfig;
    }

    public void startDataTransfer(OTADfuInfo info, OTATask.StatusListener statusListener) {
        String path = otaConfig != null ? otaConfig.getLocalPath() : null;
        if (path == null || !new File(path).isFile()) {
            statusListener.onOTAStatusChanged(config, OTAStatus.STATUS_FAILED);
            listener.onErrorMessage(config, ERROR_NO_FILE);
            return;
        }
        statusListener.onOTAStatusChanged(config, OTAStatus.STATUS_STARTED);
        // The BES image protocol is not part of this stand-in.
        statusListener.onOTAStatusChanged(config, OTAStatus.STATUS_FAILED);
        listener.onErrorMessage(config, ERROR_TRANSFER);
    }

    public void stopDataTransfer() {
    }

    /** Drops the link so the same config can connect again. */
    public void reset() {
        destroy();
    }

    public void destroy() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
