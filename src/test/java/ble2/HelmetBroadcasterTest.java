package ble2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import app.ble.codec.HexUtils;
import app.ble.command2.HelmetBleManager;
import com.elnetro.ble.DeviceTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The helmet's reports over BLE, as BleManager joins its link to the broadcaster: what the app hears of them. */
@RunWith(RobolectricTestRunner.class)
public class HelmetBroadcasterTest {

    @Before
    @After
    public void reset() {
        // An earlier test's helmet manager still holds its link.
        ReflectionHelpers.setStaticField(HelmetBleManager.class, "instance", null);
    }

    @Test
    public void fallHeartRateAndIdentifierReports() {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        HelmetBleManager helmet = HelmetBleManager.getInstance(app);
        helmet.setGattCallbacks(new HelmetBroadcaster(null, app, 1));
        helmet.connectDevice(device, true, DeviceTypeEnum.BH51M_NEO);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
                UUID.fromString("0000a1a1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        int before = shadowOf((android.app.Application) app).getBroadcastIntents().size();

        // A fall, its cancel on the helmet, a heart rate of 0x48, then the helmet's identifier.
        for (String frame : new String[] {"55AA0AA2A0000122", "55AAC000", "55AADA0A0248", "55AA2C0145"}) {
            notify.setValue(HexUtils.hexToBytes(frame));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }

        List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
        List<String> actions = new ArrayList<>();
        Intent heartRate = null;
        for (Intent i : sent.subList(before, sent.size())) {
            if (i.getAction().endsWith("EVENT_CONNECT_ERROR")) continue; // each frame's raw notice
            actions.add(i.getAction());
            if (i.getAction().endsWith("HEART_RATE_DATA_INFO")) heartRate = i;
        }
        assertEquals(List.of("com.livallsports.ble.helmet.EVENT_BLE_HELMET_FALLDOWN",
                "com.livallsports.ble.helmet.EVENT_BLE_HELMET_FALLDOWN_CANCEL",
                "com.livallsports.ble.data.EVENT_BLE_HELMET_HEART_RATE_DATA_INFO"), actions);
        assertEquals(72, heartRate.getIntExtra("com.livallsports_HEART_RATE_VALUE_KEY", 0));
    }
}
