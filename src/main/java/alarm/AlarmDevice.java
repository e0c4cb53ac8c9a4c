package alarm;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ble.codec.HexUtils;
import ble2.BleListener;
import ble2.BleManager2;
import ble2.CharacteristicRequest;
import command.CommandListener;

/**
 * The alarm device (device type 9) over BLE service a9a0: its notifications reach the listener as
 * hex data; commands are written as hex.
 */
public class AlarmDevice extends BleManager2<BleListener> {

    static final UUID SERVICE_UUID = UUID.fromString("0000a9a0-0000-1000-8000-00805f9b34fb");

    private static AlarmDevice instance;

    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    /** Parsers of the device's hex frames; each notification goes to all of them. */
    private final List<CommandListener> commandListeners = new CopyOnWriteArrayList<>();

    private AlarmDevice(Context context) {
        super(context);
    }

    public static synchronized AlarmDevice getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmDevice(context);
        }
        return instance;
    }

    public void registerListener(CommandListener listener) {
        if (listener != null && !commandListeners.contains(listener)) {
            commandListeners.add(listener);
        }
    }

    public void unregisterListener(CommandListener listener) {
        commandListeners.remove(listener);
    }

    public void sendCommand(String hex) {
        if (hex != null && !hex.isEmpty()) {
            sendCommands(new String[]{hex}, writeCharacteristic);
        }
    }

    /** Whether this device's BLE log (log) is written; the OTA screen turns it off. */
    private volatile boolean logEnabled = true;

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    @Override
    public void log(String msg) {
        if (logEnabled) super.log(msg);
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
            return notifyCharacteristic != null;
        }

        @Override
        protected void onConnectionLost() {
            notifyCharacteristic = null;
            writeCharacteristic = null;
        }

        @Override
        protected void onCharacteristicNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            String hex = HexUtils.bytesToHex(characteristic.getValue());
            if (callbacks != null && hex != null) {
                callbacks.onDataReceived(hex, hex.length() / 2);
            }
            if (hex != null) {
                for (CommandListener l : commandListeners) {
                    l.onCommand(hex);
                }
            }
        }
    };
}
