package app.ble.command2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import app.ble.codec.HexUtils;
import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.data.MC1AllSettings;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helmet's BLE link as BleManager opens it: its report frames reach the DeviceCallback. */
@RunWith(RobolectricTestRunner.class)
public class HelmetBleManagerTest {

    @Test
    public void settingsReportFromTheHelmetReachesTheCallback() {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:03");

        List<Object[]> settings = new ArrayList<>();
        List<String> frames = new ArrayList<>();
        HelmetBleManager helmet = HelmetBleManager.getInstance(app);
        helmet.setGattCallbacks((DeviceCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DeviceCallback.class}, (p, m, a) -> {
                    if (m.getName().equals("onAllSettingsReceived")) settings.add(a);
                    if (m.getName().equals("onDataReceived")) frames.add((String) a[0]);
                    if (m.getDeclaringClass() == Object.class) return m.getName().equals("toString") ? "cb" : null;
                    return null;
                }));
        helmet.connectDevice(device, true, DeviceTypeEnum.MC1);
        assertEquals(2, helmet.getLinkState());

        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattCallback link = shadowOf(gatt).getGattCallback();
        assertNotNull(link);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
                UUID.fromString("0000a1a1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.setValue(HexUtils.hexToBytes("55AACF03010264"));
        link.onCharacteristicChanged(gatt, notify);

        assertEquals(List.of("55AACF03010264"), frames);
        assertEquals(1, settings.size());
        MC1AllSettings s = (MC1AllSettings) settings.get(0)[0];
        assertEquals("01", s.lightMode);
        assertEquals(100, s.batteryPercent);
    }
}
