package app.ble.command2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.data.DH01LSettings;
import com.elnetro.ble.data.MC1AllSettings;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import app.ble.codec.CommandStrings;
import app.ble.codec.HexUtils;
import ble2.BleCallback;
import ble2.BleManager2;
import ble2.CharacteristicRequest;
import helmet.HelmetCommandParser;

/**
 * The smart helmet's BLE link (device type 1, service a1a0). Commands are hex frames ("55AA...")
 * written to the service's write characteristic; notifications are hex frames read by the same
 * HelmetCommandParser as the SPP link, whose events are handed to the DeviceCallback.
 * getLinkState reports the link: 0 idle, 2 connecting, 1 connected.
 */
public class HelmetBleManager extends BleManager2<DeviceCallback> {

    static final UUID SERVICE_UUID = UUID.fromString("0000a1a0-0000-1000-8000-00805f9b34fb");
    /** Nordic's secure DFU service and its buttonless characteristics (without and with bonds). */
    static final UUID SECURE_DFU_SERVICE_UUID = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    static final UUID SECURE_DFU_BUTTONLESS_UUID = UUID.fromString("8ec90003-f315-4f60-9fb8-838830daea50");
    static final UUID SECURE_DFU_BUTTONLESS_BONDED_UUID = UUID.fromString("8ec90004-f315-4f60-9fb8-838830daea50");
    /** Nordic's legacy DFU service and its control point. */
    static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    static final UUID DFU_CONTROL_POINT_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");

    private static HelmetBleManager instance;

    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic dfuCharacteristic;
    /** The command that sends the helmet into its bootloader over dfuCharacteristic. */
    private byte[] dfuCommand;
    private final HelmetCommandParser parser = new HelmetCommandParser(new ParserEvents());

    private volatile int linkState;
    private boolean callbacksSuppressed;
    private String deviceAddress;
    private DeviceTypeEnum typeEnum;

    private HelmetBleManager(Context context) {
        super(context);
        parser.setContext(context);
    }

    public static synchronized HelmetBleManager getInstance(Context context) {
        if (instance == null) {
            instance = new HelmetBleManager(context);
        }
        return instance;
    }

    /** Connects over BLE; hasFallback keeps auto reconnection on after a drop. */
    public void connectDevice(BluetoothDevice device, boolean hasFallback, DeviceTypeEnum typeEnum) {
        this.typeEnum = typeEnum;
        linkState = 2;
        connect(device);
    }

    public int getLinkState() {
        return linkState;
    }

    public boolean isBusy() {
        return linkState == 2;
    }

    public BluetoothDevice getCurrentDevice() {
        return getConnectedDevice();
    }

    public DeviceTypeEnum getTypeEnum() {
        return typeEnum;
    }

    /** The helmet's classic (SPP/A2DP) address, which its BLE side reports alongside. */
    public void setDeviceAddress(String address) {
        deviceAddress = address;
    }

    public String getSppAddress() {
        return deviceAddress;
    }

    /** While set, link and data events are not passed to the callback (a private connection). */
    public void setCallbacksSuppressed(boolean suppressed) {
        callbacksSuppressed = suppressed;
    }

    public void sendRawCommand(String hex) {
        if (hex != null && !hex.isEmpty()) {
            sendCommands(new String[]{hex}, writeCharacteristic);
        }
    }

    public void sendCommand(String hex) {
        sendRawCommand(hex);
    }

    public void sendCommands(String[] hexCommands) {
        if (hexCommands != null && hexCommands.length > 0) {
            sendCommands(hexCommands, writeCharacteristic);
        }
    }

    public void writeCommands(String[] hexCommands) {
        sendCommands(hexCommands);
    }

    public void sendJetPairingCommand(String hex) {
        sendRawCommand(hex);
    }

    /** Renames the helmet: the name goes out as a text frame. */
    public void changeHelmetName(String name) {
        if (name != null) {
            sendRawCommand(HexUtils.buildCommandFrame(name.trim()));
        }
    }

    /** Renames a device reached through the helmet (type 2 remote, 4 cadence) or the helmet itself. */
    public void changeDeviceName(String name, int deviceType) {
        if (name == null) {
            return;
        }
        if (deviceType == 2 || deviceType == 4) {
            sendRawCommand(HexUtils.buildFrameForType(name, deviceType));
        } else {
            changeHelmetName(name);
        }
    }

    /** Asks for the serial number and the full settings report. */
    public void requestDeviceInfo() {
        sendCommands(new String[]{CommandStrings.buildQueryCommand0400(), "55AACF000102"});
    }

    public void sendInitialCommands() {
        sendCommands(CommandStrings.buildInitCommands(false, true));
        requestDeviceInfo();
    }

    /** Unbinds the helmet: a temporary device is only disconnected, a bound one is also forgotten. */
    public void unbind(boolean isTempDevice) {
        if (!isTempDevice) {
            deviceAddress = null;
        }
        linkState = 0;
        disconnect();
    }

    /** Cancels the pending link-loss check, so no reconnect follows the last drop. */
    public void stopRetryTask() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** Looks up the secure (buttonless) DFU characteristic of the connected helmet; true when found. */
    public boolean findSecureDfuCharacteristic() {
        BluetoothGattService service = gatt != null ? gatt.getService(SECURE_DFU_SERVICE_UUID) : null;
        BluetoothGattCharacteristic c = null;
        if (service != null) {
            c = service.getCharacteristic(SECURE_DFU_BUTTONLESS_UUID);
            if (c == null) {
                c = service.getCharacteristic(SECURE_DFU_BUTTONLESS_BONDED_UUID);
            }
        }
        dfuCharacteristic = c;
        dfuCommand = new byte[]{0x01}; // enter bootloader
        return c != null;
    }

    /** Looks up the legacy DFU control point of the connected helmet; true when found. */
    public boolean findDfuCharacteristic() {
        BluetoothGattService service = gatt != null ? gatt.getService(DFU_SERVICE_UUID) : null;
        dfuCharacteristic = service != null ? service.getCharacteristic(DFU_CONTROL_POINT_UUID) : null;
        dfuCommand = new byte[]{0x01, 0x04}; // start DFU of the application
        return dfuCharacteristic != null;
    }

    /**
     * Enables the notifications of the characteristic found last and then writes the command that
     * restarts the helmet in DFU mode. The callback gets false when nothing was found, the
     * notifications could not be enabled or the write did not start; the helmet then drops the link.
     */
    public void writeDfuCommand(ResultCallback callback) {
        final BluetoothGattCharacteristic c = dfuCharacteristic;
        if (c == null || gatt == null) {
            callback.onResult(false);
            return;
        }
        enableNotification(c, enabled -> {
            if (!enabled) {
                callback.onResult(false);
                return;
            }
            // The descriptor write must finish before the characteristic can be written.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                c.setValue(dfuCommand);
                callback.onResult(writeCharacteristic(c));
            }, 200);
        });
    }

    private DeviceCallback listener() {
        return callbacksSuppressed ? null : callbacks;
    }

    @Override
    protected boolean shouldAutoConnect() {
        return true;
    }

    @Override
    protected GattCallback createGattCallback() {
        return gattCallback;
    }

    private final GattCallback gattCallback = new GattCallback() {
        @Override
        protected Queue<CharacteristicRequest> createCommandQueue(BluetoothGatt gatt) {
            LinkedList<CharacteristicRequest> requests = new LinkedList<>();
            requests.add(CharacteristicRequest.newEnableNotificationsRequest(notifyCharacteristic));
            return requests;
        }

        @Override
        protected boolean hasRequiredService(BluetoothGatt gatt) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (service == null) {
                return false;
            }
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int p = c.getProperties();
                if (notifyCharacteristic == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    notifyCharacteristic = c;
                }
                if (writeCharacteristic == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    writeCharacteristic = c;
                }
            }
            return notifyCharacteristic != null && writeCharacteristic != null;
        }

        @Override
        protected void onDeviceReady() {
            super.onDeviceReady();
            linkState = 1;
            DeviceCallback l = listener();
            if (l != null) {
                l.onConnected(getConnectedDevice());
            }
            requestDeviceInfo();
        }

        @Override
        protected void onConnectionLost() {
            linkState = 0;
            notifyCharacteristic = null;
            writeCharacteristic = null;
            DeviceCallback l = listener();
            if (l != null) {
                l.onHelmetDisconnected();
            }
        }

        @Override
        protected void onCharacteristicNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            String hex = HexUtils.bytesToHex(value);
            if (hex == null || hex.isEmpty()) {
                return;
            }
            DeviceCallback l = listener();
            if (l != null) {
                l.onDataReceived(hex, value.length);
            }
            parser.onCommand(value, hex);
        }
    };

    /** Passes the parser's helmet events on to the DeviceCallback under its names. */
    private final class ParserEvents implements BleCallback {
        @Override public void onRenameStarted() { }
        @Override public void onModelName(String model) { }
        // The intercom replies (CreateBluetoothTalkActivity): entering or leaving (55AAEF01, 55AAF601) and searching or pairing (55AAF101, 55AAF501).
        @Override public void onStatesChanged(boolean leaving, boolean ok) { getContext().sendBroadcast(new Intent("HELMET_BLUETOOTH_INTERCOM_ENTER_STATUS").putExtra("HELMET_BLUETOOTH_INTERCOM_ENTER_STATUS", ok)); }
        @Override public void onBondChanged(boolean isBonded) {
            getContext().sendBroadcast(new Intent("HELMET_BLUETOOTH_INTERCOM_SEARCH_STATUS").putExtra("HELMET_BLUETOOTH_INTERCOM_SEARCH_STATUS_KEY", isBonded));
            DeviceCallback l = listener(); if (l != null && isBonded) l.onPaired();
        }
        @Override public void onTalkDown() { }
        @Override public void onClosed() { }
        @Override public void onReset() { DeviceCallback l = listener(); if (l != null) l.onReset(); }
        @Override public void onEnabledChanged(boolean enabled) { DeviceCallback l = listener(); if (l != null) l.setEnabled(enabled); }
        @Override public void onDeviceName(String name) { DeviceCallback l = listener(); if (l != null) l.onNameChanged(name); }
        @Override public void onJetInfo(String hexFrame) { }
        @Override public void onAutoShutdownState(boolean enabled, int duration) { }
        @Override public void onBatteryLevel(int level) { }
        @Override public void onWearChanged(boolean isWeared) { }
        @Override public void onAntiLostState(boolean enabled) { }
        @Override public void onTimeout() { DeviceCallback l = listener(); if (l != null) l.onTimeout(); }
        // The heart-rate frame (55AADA0A02, the rate in its sixth byte), as the SPP link reads it; setLevel broadcasts it as the helmet's heart rate.
        @Override public void onHeartRate(String hexFrame) { DeviceCallback l = listener(); if (l != null) l.setLevel(Integer.parseInt(hexFrame.substring(10, 12), 16)); }
        @Override public void onLightState(boolean isLightOn) { DeviceCallback l = listener(); if (l != null) l.setLightEnabled(isLightOn); }
        @Override public void onSwitchChanged(boolean enabled) { DeviceCallback l = listener(); if (l != null) l.onHelmetSwitchChanged(enabled); }
        @Override public void onLeftKey(int keyState) { }
        @Override public void onUpKey(int keyState) { }
        @Override public void onDownKey(int keyState) { }
        @Override public void onRightKey(int keyState) { }
        @Override public void onHomeKey(int keyState) { }
        @Override public void onSosEvent(String hexFrame) { }
        @Override public void onLightMode(int lightMode, int brightness) { }
        @Override public void onSyncStarted() { DeviceCallback l = listener(); if (l != null) l.onSyncStarted(); }
        @Override public void onSyncDone() { }
        @Override public void onCadenceInfo(String hexFrame) { }
        @Override public void onCalibrated() { }
        @Override public void onCadenceBattery(String hexFrame) { }
        @Override public void onJetBattery(String hexFrame) { }
        @Override public void onLabel(String label) { }
        @Override public void onSosCancel(String hexFrame) { }
        @Override public void onCadenceData(String hexFrame) { }
        @Override public void onFinished() { DeviceCallback l = listener(); if (l != null) l.onFinished(); }
        @Override public void onSettings(DH01LSettings settings) { DeviceCallback l = listener(); if (l != null) l.onSettingsReceived(settings); }
        @Override public void onAllSettingsChanged(MC1AllSettings settings) { DeviceCallback l = listener(); if (l != null) l.onAllSettingsReceived(settings); }
    }
}
