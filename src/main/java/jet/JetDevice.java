package jet;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import app.ble.codec.HexUtils;
import ble2.BleManager2;
import ble2.CharacteristicRequest;

/**
 * The handlebar remote ("jet", device type 2) over BLE service a2a0. Its key frames carry the same
 * codes as the ones the helmet relays for it ("A2A00001" then the key byte): 05 up, 06 down,
 * 07 left, 08 right, 09 home, 0B call, 0C camera; 0x20 higher is the release of that key.
 */
public class JetDevice extends BleManager2<JetCallback> {

    static final UUID SERVICE_UUID = UUID.fromString("0000a2a0-0000-1000-8000-00805f9b34fb");
    private static final String KEY_MARKER = "A2A00001";

    private static JetDevice instance;

    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    private JetDevice(Context context) {
        super(context);
    }

    public static synchronized JetDevice getInstance(Context context) {
        if (instance == null) {
            instance = new JetDevice(context);
        }
        return instance;
    }

    /** Sends a hex command to the remote; nothing is sent before its services are known. */
    public void sendText(String content) {
        if (content != null && !content.isEmpty()) {
            sendCommands(new String[]{content}, writeCharacteristic);
        }
    }

    /** Hands one notification to the callback: key frames as key events, all frames as data. */
    void dispatch(String hex) {
        JetCallback callback = callbacks;
        if (callback == null || hex == null) {
            return;
        }
        callback.onDataReceived(hex, hex.length() / 2);
        int at = hex.indexOf(KEY_MARKER);
        if (at < 0 || hex.length() < at + KEY_MARKER.length() + 2) {
            return;
        }
        int code = Integer.parseInt(hex.substring(at + KEY_MARKER.length(), at + KEY_MARKER.length() + 2), 16);
        int keyState = code >= 0x20 ? 2 : 1;
        switch (code & 0x1F) {
            case 0x05: callback.onUpRocker(keyState); break;
            case 0x06: callback.onDownRocker(keyState); break;
            case 0x07: callback.onLeftRocker(keyState); break;
            case 0x08: callback.onRightRocker(keyState); break;
            case 0x09: callback.onHomeRocker(keyState); break;
            case 0x0B: callback.onCallRocker(keyState); break;
            case 0x0C: callback.onCameraRocker(keyState); break;
            default: break;
        }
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
            dispatch(HexUtils.bytesToHex(characteristic.getValue()));
        }
    };
}
