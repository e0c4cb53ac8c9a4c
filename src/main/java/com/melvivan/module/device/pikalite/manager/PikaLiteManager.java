package com.melvivan.module.device.pikalite.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.melvivan.application.ElnetroApp;
import com.melvivan.module.device.pikalite.PikaLiteDecoder;
import com.melvivan.module.device.pikalite.PikaLiteEncoder;
import com.melvivan.module.device.pikalite.model.PikaLiteData;

import java.util.List;

import alarm.AlarmDevice;
import app.pref.SharedPrefs;
import ble2.BleListener;

/**
 * The Pika Lite / Pika2 e-scooter (device type 9): connects to it through AlarmDevice, rebuilds the
 * "55AA" frames from its notifications, decodes them with a PikaLiteDecoder and publishes what they
 * say as LiveData for the screens. The last connected scooter (MAC and name) is saved so the
 * device screen can reconnect to it without a scan.
 */
public class PikaLiteManager implements BleListener {

    private static final String TAG = "PikaLiteManager";
    private static final String KEY_MAC = "PIKA_LITE_MAC";
    private static final String KEY_NAME = "PIKA_LITE_NAME";
    /** Pika Lite / Pika2 scooters scan and connect as device type 9. */
    public static final int DEVICE_TYPE = 9;

    /** Values of connectResultLive. */
    public static final int STATE_CONNECTED = 0;
    public static final int STATE_DISCONNECTED = -1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECT_FAILED = -2;

    private static volatile PikaLiteManager instance;

    public static PikaLiteManager getInstance() {
        if (instance == null) {
            synchronized (PikaLiteManager.class) {
                if (instance == null) {
                    instance = new PikaLiteManager();
                }
            }
        }
        return instance;
    }

    private final StringBuilder pendingFrames = new StringBuilder();
    private final FrameDecoder decoder = new FrameDecoder();
    private PikaLiteData pikaData;
    /** Calibration asked for by setCalibrationType (1 installed, 2 removed); 0 when none runs. */
    private int calibrationType;
    /** A fall alarm was cancelled while the scooter was away: the cancel is sent on the next connect. */
    private boolean fallAlarmCancelPending;

    /** 0 connected, -1 disconnected, 2 connecting, -2 connect failed. */
    private final MutableLiveData<Integer> connectResultLive = new MutableLiveData<>();
    /** The firmware version type (0 standard, 1 pro...) each time the scooter reports its versions. */
    private final MutableLiveData<Integer> versionTypeLive = new MutableLiveData<>();
    /** Result of a device-name change (true: the scooter took the new name). */
    private final MutableLiveData<Boolean> deviceNameResultLive = new MutableLiveData<>();
    /** True each time the password is verified (by the scooter or after a password change). */
    private final MutableLiveData<Boolean> stateLive = new MutableLiveData<>();
    /** The scooter's data whenever its paired controller level changes. */
    private final MutableLiveData<PikaLiteData> priorityDataLive = new MutableLiveData<>();
    /** The scooter's data after each status report. */
    private final MutableLiveData<PikaLiteData> pikaDataLive = new MutableLiveData<>();
    /** Automatic light: -1 not reported yet, 1 on, 0 off. */
    private final MutableLiveData<Integer> autoLightLive = new MutableLiveData<>(-1);
    /** Loss (navigation) alert switch. */
    private final MutableLiveData<Boolean> lossAlertLive = new MutableLiveData<>();
    /** Automatic power-on switch. */
    private final MutableLiveData<Boolean> autoBootLive = new MutableLiveData<>();
    /** Automatic power-off switch. */
    private final MutableLiveData<Boolean> autoShutdownLive = new MutableLiveData<>();
    /** Speed, cadence and headlight of the last info report (fault detection). */
    private final MutableLiveData<List<Integer>> infoListLive = new MutableLiveData<>();
    /** Result of a firmware activation (sending the activation command with the MAC). */
    private final MutableLiveData<Boolean> fallAlarmLive = new MutableLiveData<>();
    /** Calibration status the scooter reports; 0 while it still runs. */
    private final MutableLiveData<Integer> calibrationResultLive = new MutableLiveData<>();
    /** Brake activation, each time it changes. */
    private final MutableLiveData<Boolean> brakeLive = new MutableLiveData<>();

    private PikaLiteManager() {
    }

    private Context context() {
        return ElnetroApp.sContext != null ? ElnetroApp.sContext : ElnetroApp.appContext;
    }

    private AlarmDevice device() {
        return AlarmDevice.getInstance(context());
    }

    @Nullable
    public PikaLiteData getPikaData() {
        return pikaData;
    }

    public boolean isConnected() {
        return pikaData != null && pikaData.isConn;
    }

    public boolean isDeviceConnected() {
        return isConnected();
    }

    /**
     * Connects to the scooter at this address. A different scooter than the current one starts
     * with fresh data.
     */
    public void connectDevice(String address, String deviceName) {
        if (TextUtils.isEmpty(address) || !BluetoothAdapter.checkBluetoothAddress(address)) {
            connectResultLive.postValue(STATE_CONNECT_FAILED);
            return;
        }
        if (pikaData == null || !address.equalsIgnoreCase(pikaData.macAddress)) {
            pikaData = new PikaLiteData();
            pikaData.macAddress = address;
            pikaData.address = address;
        }
        pikaData.deviceName = deviceName;
        pikaData.name = deviceName;
        pikaData.deviceType = DEVICE_TYPE;
        synchronized (pendingFrames) {
            pendingFrames.setLength(0);
        }
        connectResultLive.postValue(STATE_CONNECTING);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            connectResultLive.postValue(STATE_CONNECT_FAILED);
            return;
        }
        AlarmDevice device = device();
        device.setGattCallbacks(this);
        device.connect(adapter.getRemoteDevice(address));
    }

    public void disconnectDevice() {
        device().disconnect();
        markDisconnected();
    }

    private void markDisconnected() {
        if (pikaData != null) {
            pikaData.isConn = false;
        }
        connectResultLive.postValue(STATE_DISCONNECTED);
    }

    /** The scooter saved by registerDevice, or null when none is saved. */
    @Nullable
    public PikaLiteData loadSavedDevice() {
        Context context = context();
        String mac = SharedPrefs.getString(context, KEY_MAC, "");
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        PikaLiteData saved = new PikaLiteData();
        saved.macAddress = mac;
        saved.address = mac;
        saved.deviceName = SharedPrefs.getString(context, KEY_NAME, "");
        saved.name = saved.deviceName;
        saved.deviceType = DEVICE_TYPE;
        return saved;
    }

    @Nullable
    public PikaLiteData getSavedDeviceInfo() {
        return loadSavedDevice();
    }

    /** Saves the current scooter (MAC and name) as the one to reconnect to. */
    public void registerDevice() {
        if (pikaData == null || TextUtils.isEmpty(pikaData.macAddress)) {
            return;
        }
        Context context = context();
        SharedPrefs.putString(context, KEY_MAC, pikaData.macAddress);
        SharedPrefs.putString(context, KEY_NAME, pikaData.deviceName == null ? "" : pikaData.deviceName);
    }

    /** Unbinds: disconnects, forgets the saved scooter and its data. */
    public void resetAll() {
        if (pikaData != null && pikaData.isConn) {
            device().disconnect();
        }
        Context context = context();
        SharedPrefs.putString(context, KEY_MAC, "");
        SharedPrefs.putString(context, KEY_NAME, "");
        pikaData = null;
        calibrationType = 0;
        autoLightLive.postValue(-1);
        connectResultLive.postValue(STATE_DISCONNECTED);
    }

    /** Cancels the scooter's fall alarm now, or on the next connect when it is away. */
    public void cancelFallAlarm() {
        if (isConnected()) {
            PikaLiteEncoder.Companion.sendDisconnect();
        } else {
            fallAlarmCancelPending = true;
        }
    }

    /** Remembers which calibration runs, so the scooter's next 5A reply is read as its result. */
    public void setCalibrationType(int type) {
        calibrationType = type;
        calibrationResultLive.postValue(0);
    }

    public MutableLiveData<Integer> getConnectResultLive() {
        return connectResultLive;
    }

    public MutableLiveData<Integer> getVersionTypeLive() {
        return versionTypeLive;
    }

    public MutableLiveData<Boolean> getDeviceNameResultLive() {
        return deviceNameResultLive;
    }

    public MutableLiveData<Boolean> getStateLive() {
        return stateLive;
    }

    public MutableLiveData<PikaLiteData> getPriorityDataLive() {
        return priorityDataLive;
    }

    public MutableLiveData<PikaLiteData> getPikaDataLive() {
        return pikaDataLive;
    }

    public MutableLiveData<Integer> getAutoLightLive() {
        return autoLightLive;
    }

    public MutableLiveData<Boolean> getLossAlertLive() {
        return lossAlertLive;
    }

    public MutableLiveData<Boolean> getAutoBootLive() {
        return autoBootLive;
    }

    public MutableLiveData<Boolean> getAutoShutdownLive() {
        return autoShutdownLive;
    }

    public MutableLiveData<List<Integer>> getInfoListLive() {
        return infoListLive;
    }

    public MutableLiveData<Boolean> getFallAlarmLive() {
        return fallAlarmLive;
    }

    public MutableLiveData<Integer> getCalibrationResultLive() {
        return calibrationResultLive;
    }

    public MutableLiveData<Boolean> getBrakeLive() {
        return brakeLive;
    }

    /**
     * Notifications arrive in chunks. A frame is "55AA", a command byte, a length byte, that many
     * payload bytes and one end byte; bytes before a "55AA" start are dropped. Returns the frames
     * the chunk completed, in order; an unfinished frame waits for the next chunk.
     */
    static List<String> takeFrames(StringBuilder buffer, String chunk) {
        List<String> frames = new java.util.ArrayList<>();
        buffer.append(chunk.toUpperCase());
        while (true) {
            int start = buffer.indexOf("55AA");
            if (start < 0) {
                // Keep a trailing "55" or "5" that may be the first part of the next start.
                String tail = buffer.length() >= 2 ? buffer.substring(buffer.length() - 2) : buffer.toString();
                String keep = tail.equals("55") ? "55" : tail.endsWith("5") ? "5" : "";
                buffer.setLength(0);
                buffer.append(keep);
                return frames;
            }
            buffer.delete(0, start);
            if (buffer.length() < 8) {
                return frames;
            }
            int length;
            try {
                length = Integer.parseInt(buffer.substring(6, 8), 16);
            } catch (NumberFormatException e) {
                buffer.delete(0, 4);
                continue;
            }
            int frameLength = 8 + length * 2 + 2;
            if (buffer.length() < frameLength) {
                return frames;
            }
            frames.add(buffer.substring(0, frameLength));
            buffer.delete(0, frameLength);
        }
    }

    // ---------------------------------------------------------------- BleListener

    @Override
    public void onConnected() {
        connectResultLive.postValue(STATE_CONNECTING);
    }

    @Override
    public void onDisconnected() {
        markDisconnected();
    }

    @Override
    public void onReady() {
        if (pikaData == null) {
            return;
        }
        pikaData.isConn = true;
        registerDevice();
        PikaLogRecorder.Companion.getInstance().setMac(pikaData.macAddress);
        connectResultLive.postValue(STATE_CONNECTED);
    }

    @Override
    public void onPaired() {
        // The link reports ready before its services are found; frames can be written only now.
        if (pikaData == null) {
            return;
        }
        if (fallAlarmCancelPending) {
            fallAlarmCancelPending = false;
            PikaLiteEncoder.Companion.sendDisconnect();
        }
        // Read what the screens show: versions, status, password and the switches.
        PikaLiteEncoder.Companion.sendQueryLossAlert();
        PikaLiteEncoder.Companion.sendQueryStatus();
        PikaLiteEncoder.Companion.sendQueryPassword();
        PikaLiteEncoder.Companion.sendQueryAutoLight();
        PikaLiteEncoder.Companion.sendQueryAutoPowerOff();
        PikaLiteEncoder.Companion.sendQueryAutoPowerOn();
    }

    @Override
    public void onDataReceived(String data, int length) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        List<String> frames;
        synchronized (pendingFrames) {
            frames = takeFrames(pendingFrames, data);
        }
        for (String frame : frames) {
            try {
                decoder.onCommand(frame);
            } catch (Exception e) {
                // A malformed frame is dropped; the next one is read as usual.
                Log.w(TAG, "bad frame " + frame, e);
            }
        }
    }

    @Override
    public void onError() {
        if (pikaData != null) {
            pikaData.isConn = false;
        }
        connectResultLive.postValue(STATE_CONNECT_FAILED);
    }

    @Override
    public void onTimeout() {
        onError();
    }

    @Override
    public void onBatteryChanged(int level) {
    }

    @Override
    public void onSwitchChanged(boolean locked) {
        if (pikaData != null) {
            pikaData.lockState = locked ? 1 : 0;
            pikaDataLive.postValue(pikaData);
        }
    }

    @Override
    public void onPowerChanged(boolean rightModeOn) {
    }

    /** What the scooter's frames say goes into the data and the LiveData above. */
    private class FrameDecoder extends PikaLiteDecoder {

        @Override
        public void onPasswordDecoded(String password) {
            if (pikaData != null) {
                pikaData.password = password;
            }
        }

        @Override
        public void onPairInfo(int heart, int time) {
            if (pikaData != null) {
                pikaData.level = heart;
                priorityDataLive.postValue(pikaData);
            }
        }

        @Override
        public void onVersionDecoded(String type, String version, String sum) {
            // One entry per board: type 01 is the A (control) board, 02 the B (drive) board. The
            // version byte of the A board is the firmware version type (0 standard, 1 pro).
            if (pikaData == null) {
                return;
            }
            int hardware;
            try {
                hardware = Integer.parseInt(version, 16);
            } catch (NumberFormatException e) {
                return;
            }
            if ("01".equals(type)) {
                pikaData.aBoardHardwareVersion = "V" + hardware + ".0.0";
                pikaData.aBoardSoftwareVersion = "V" + sum;
                pikaData.version = sum;
                pikaData.firmVersion = sum;
                pikaData.versionType = hardware;
                PikaLogRecorder.Companion.getInstance().setVersion(sum);
                versionTypeLive.postValue(hardware);
            } else if ("02".equals(type)) {
                pikaData.bBoardHardwareVersion = "V" + hardware + ".0.0";
                pikaData.bBoardSoftwareVersion = "V" + sum;
            }
        }

        @Override
        public void onConfigDecoded(byte ridingNoBraking, byte cruisingNoBraking, int smartNavigation,
                                    short autoBrake, short lampMode, short carBell, byte wheelCircumference, byte volume,
                                    byte mileageUnit, byte speedUnit, int sidelight, int standbyBrightness, int highBeam, int lowBeam) {
            if (pikaData == null) {
                return;
            }
            pikaData.isAllowCruise = cruisingNoBraking != 0;
            pikaData.rearLightMode = lampMode;
            pikaDataLive.postValue(pikaData);
        }

        @Override
        public void onDeviceNameResult(boolean success) {
            // Command C0 answers a device-name change: "00" is success.
            deviceNameResultLive.postValue(success);
        }

        @Override
        public void onBatteryLevel(int battery) {
            // Command 5A answers the calibration started with sendCalibration.
            if (calibrationType != 0) {
                calibrationResultLive.postValue(battery);
                if (battery != 0) {
                    calibrationType = 0;
                }
                return;
            }
            if (pikaData != null) {
                pikaData.battery = battery;
                pikaDataLive.postValue(pikaData);
            }
        }

        @Override
        public void onAutoPowerOffChanged(boolean isOn) {
            // Command 31: the automatic power-off switch.
            if (pikaData != null) {
                pikaData.mAutoShutdownState = isOn;
            }
            autoShutdownLive.postValue(isOn);
        }

        @Override
        public void onAutoPowerOnChanged(boolean isOn) {
            // Command 35: the automatic power-on switch.
            if (pikaData != null) {
                pikaData.isOpenAutoBoot = isOn;
            }
            autoBootLive.postValue(isOn);
        }

        @Override
        public void onAutoLightChanged(boolean isOn) {
            // Command 15: the automatic light.
            if (pikaData != null) {
                pikaData.autoLightState = isOn ? 1 : 0;
            }
            autoLightLive.postValue(isOn ? 1 : 0);
        }

        @Override
        public void onAuthResult(boolean result) {
            if (pikaData != null) {
                pikaData.isVerifyPassword = result;
            }
            if (result) {
                stateLive.postValue(true);
            }
        }

        @Override
        public void onLossAlertChanged(boolean isOn) {
            // Command 2A: the loss (navigation) alert switch.
            lossAlertLive.postValue(isOn);
        }

        @Override
        public void onDataUpdated(@Nullable PikaLiteData data, boolean change) {
            if (data == null) {
                return;
            }
            pikaDataLive.postValue(data);
            if (change && !Boolean.valueOf(data.brakeActivation).equals(brakeLive.getValue())) {
                brakeLive.postValue(data.brakeActivation);
            }
        }

        @Override
        public void onSettingAck(boolean result) {
            // Command AF with a two-byte answer: the firmware activation sent with the MAC.
            fallAlarmLive.postValue(result);
        }

        @Override
        public void onInfoReceived(List<Integer> info) {
            infoListLive.postValue(info);
        }

        @Override
        public void onSnCode(String code) {
            if (pikaData != null) {
                pikaData.serial = code;
            }
        }

        @Override
        public void onReset() {
            if (pikaData != null) {
                pikaData.reset();
                pikaDataLive.postValue(pikaData);
            }
        }
    }
}
