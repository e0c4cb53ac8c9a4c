/*
 * Manages one shared BLE connection to a cycling sensor and turns its notifications into cadence
 * and power callbacks. After service discovery, hasRequiredService caches up to three
 * characteristics in fields. createCommandQueue then enables notifications on whichever of them
 * were found. onCharacteristicNotify routes each notification by UUID: vendor frames go through
 * xorAndReverse and CadenceParser2, standard CSC measurements go through CadenceParser, and frames
 * on the write characteristic become power on/off events. Both cadence paths share one
 * three-sample window that hides short runs of zero readings, and losing the connection reports 0
 * and clears the cached characteristics and the window.
 */
package app.cadence;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;

import app.ble.codec.GattUtils;
import app.ble.codec.HexUtils;
import ble2.BleManager2;
import ble2.CharacteristicRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * Service provides Cycling cadence and speed metrics.
 * <p>
 * This is the interface to a cadence device, which provides information
 * about the speed and cadence while spending time with exercise.
 */
public class CadenceDevice extends BleManager2<CadenceListener> {

    /**
     * These are the standard Bluetooth Cycling Speed and Cadence service and its CSC Measurement
     * characteristic; CadenceParser reads the latter's flag-led layout.
     */
    private final static UUID CSC_SERVICE = UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");
    private final static UUID CSC_MEASUREMENT = UUID.fromString("00002A5B-0000-1000-8000-00805f9b34fb");

    /**
     * Of the vendor pairs, only the write characteristic found under WRITE_SERVICE is required by
     * hasRequiredService; the A5A0 pair is used only when present.
     */
    private final static UUID WRITE_SERVICE = UUID.fromString("0000FFE0-0000-1000-8000-00805f9b34fb");
    private final static UUID WRITE_CHARACTERISTIC = UUID.fromString("0000FFE3-0000-1000-8000-00805f9b34fb");
    private final static UUID VENDOR_SERVICE = UUID.fromString("0000A5A0-0000-1000-8000-00805f9b34fb");
    private final static UUID VENDOR_CHARACTERISTIC = UUID.fromString("0000A5A4-0000-1000-8000-00805f9b34fb");

    /**
     * Created on the first getInstance call and then reused, so later calls ignore their Context
     * argument.
     */
    private static CadenceDevice instance;

    /**
     * Set by hasRequiredService and reset to null in onConnectionLost; any of these stays null
     * when the device lacks that service.
     */
    private BluetoothGattCharacteristic ccNotifyCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    private CadenceDevice(final Context context) {
        super(context);
    }

    public static CadenceDevice getInstance(final Context context) {
        if (instance == null) {
            instance = new CadenceDevice(context);
        }
        return instance;
    }

    /**
     * Holds up to three cadence samples, oldest first; it is null before the first sample and
     * again after a disconnect or connection loss.
     */
    private ArrayList<Integer> recentValues;

    /**
     * 保留最近三个值，返回其中最新的非零值
     */
    private int addSampleAndGetLatest(int latestValue) {
        if (recentValues == null) {
            recentValues = new ArrayList<>(3);
        }
        if (recentValues.size() < 3) {
            recentValues.add(latestValue);
        }
        else {
            // Drops the oldest sample before appending, so the size stays at three.
            recentValues.remove(0);
            recentValues.add(latestValue);
        }

        // Scans from newest to oldest, so samples 60, 0, 0 still return 60; only when a third 0
        // pushes the 60 out does the result become 0.
        for (int i = recentValues.size() - 1; i >= 0; i--) {
            if (recentValues.get(i) != 0) {
                return recentValues.get(i);
            }
        }
        return 0;
    }

    @Override
    protected boolean shouldAutoConnect() {
        return true;
    }

    @Override
    public boolean disconnect() {
        // Clears the window first so the next session starts without old readings masking zeros.
        if (recentValues != null) {
            recentValues.clear();
            recentValues = null;
        }
        return super.disconnect();
    }

    // BluetoothGatt callbacks for connection/disconnection, service discovery, receiving indication, etc.
    private final BleManager2<CadenceListener>.GattCallback callback = new CadenceGattCallback();

    @Override
    protected BleManager2<CadenceListener>.GattCallback createGattCallback() {
        // Returns the same callback instance created with this object.
        return callback;
    }

    public void sendHexCommand(String command) {
        // When HexUtils yields null, nothing is sent.
        String frame = HexUtils.buildCommandFrame(command);
        if (frame != null) {
            // hex格式是往 0xFFE3 write send
            frame = frame.replaceFirst("55AA", "66AA");
            // Sent as a one-element batch to the characteristic cached by hasRequiredService.
            sendCommands(new String[]{frame}, writeCharacteristic);
        }
    }

    /**
     * BluetoothGatt callbacks for connection/disconnection, service discovery, receiving indication, etc
     */
    class CadenceGattCallback extends BleManager2<CadenceListener>.GattCallback {

        @Override
        protected Queue<CharacteristicRequest> createCommandQueue(BluetoothGatt gatt) {
            // push adds each request at the head, so the CSC request (pushed last) sits ahead of
            // the vendor request. A request is added only if discovery found its characteristic,
            // so the queue can be empty.
            final LinkedList<CharacteristicRequest> requests = new LinkedList<>();
            // Requests for the vendor and cadence notify characteristics
            if (ccNotifyCharacteristic != null) {
                requests.push(CharacteristicRequest.newEnableNotificationsRequest(ccNotifyCharacteristic));
            }
            if (notifyCharacteristic != null) {
                requests.push(CharacteristicRequest.newEnableNotificationsRequest(notifyCharacteristic));
            }
            return requests;
        }

        @Override
        protected boolean hasRequiredService(final BluetoothGatt gatt) {
            // 厂家私有协议
            log("isRequiredServiceSupported");
            // Each lookup is independent: a missing vendor or CSC service only leaves its own
            // field null.
            BluetoothGattService mService = gatt.getService(VENDOR_SERVICE);
            if (mService != null) {
                ccNotifyCharacteristic = mService.getCharacteristic(VENDOR_CHARACTERISTIC);
            }
            log("isRequiredServiceSupported  mCadenceCCNotifyCharacteristic == " + (ccNotifyCharacteristic == null));

            // 取得踏频service
            final BluetoothGattService cadenceService = gatt.getService(CSC_SERVICE);
            log("isRequiredServiceSupported  cadenceService ==" + (cadenceService == null));
            if (cadenceService != null) {
                notifyCharacteristic = cadenceService.getCharacteristic(CSC_MEASUREMENT);
            }
            log("isRequiredServiceSupported  mCadenceNotifyCharacteristic ==" + (notifyCharacteristic == null));
            BluetoothGattService statusService = gatt.getService(WRITE_SERVICE);
            if (statusService != null) {
                writeCharacteristic = statusService.getCharacteristic(WRITE_CHARACTERISTIC);
            }
            log("isRequiredServiceSupported  mCadenceWriteCharacteristic ==" + (writeCharacteristic == null));
            // Only the write characteristic decides support, so a device offering just the CSC
            // service is rejected.
            return writeCharacteristic != null;
        }

        @Override
        protected void onCharacteristicNotify(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            if (VENDOR_CHARACTERISTIC.equals(characteristic.getUuid())) {
                // The transformed frame starts with 0x02, and CadenceParser2.parse reads that byte
                // as flags, which sets only the crank bit.
                GattValueReader reader = new GattValueReader(
                        CadenceParser2.xorAndReverse(characteristic.getValue()));
                CadenceParser2.CadenceReading reading = CadenceParser2.getInstance().parse(reader);
                // The float cadence is truncated toward zero before it enters the window, e.g.
                // 87.9 becomes 87.
                int crankCadence = (int) reading.crankCadence;
                int latestValue = addSampleAndGetLatest(crankCadence);
                callbacks.onCadenceChanged(latestValue);
            }
            else if (CSC_MEASUREMENT.equals(characteristic.getUuid())) {
                CadenceParser parser = CadenceParser.getInstance();
                // The standard parser keeps its own previous crank count and time, separate from
                // CadenceParser2.
                CadenceParser.CadenceData cadenceData = parser.parse(characteristic);
                int crankCadence = (int) cadenceData.crankCadence;
                int latestValue = addSampleAndGetLatest(crankCadence);
                callbacks.onCadenceChanged(latestValue);
            }
            else if (writeCharacteristic != null && writeCharacteristic.getUuid().equals(characteristic.getUuid
                    ())) {
                String notifyHex = GattUtils.getCharacteristicHex(characteristic);
                // Only the last two hex characters decide the state: an ending of 88 reports power
                // on and any other ending reports power off. Values of three or fewer characters,
                // or empty ones, are ignored.
                if (!TextUtils.isEmpty(notifyHex) && notifyHex.length() > 3) {
                    notifyHex = notifyHex.substring(notifyHex.length() - 2, notifyHex.length());
                    if ("88".equals(notifyHex)) {
                        if (callbacks != null) {
                            callbacks.onPowerChanged(true);
                        }
                    }
                    else {
                        if (callbacks != null) {
                            callbacks.onPowerChanged(false);
                        }
                    }
                }
            }
        }

        @Override
        protected void onConnectionLost() {
            // Pushes a final 0 so listeners do not keep showing the last cadence.
            if (callbacks != null) {
                callbacks.onCadenceChanged(0);
            }
            // Cleared together with the window, but the parser singletons are not reset and keep
            // their last revolution counts and times.
            writeCharacteristic = null;
            notifyCharacteristic = null;
            ccNotifyCharacteristic = null;
            recentValues = null;
        }
    }
}
