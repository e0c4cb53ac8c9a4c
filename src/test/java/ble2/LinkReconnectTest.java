package ble2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import app.cadence.CadenceDevice;
import app.cadence.CadenceListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A sensor's GATT link as BleManager2 keeps it: a link that drops is opened again, one the user closed is not. */
@RunWith(RobolectricTestRunner.class)
public class LinkReconnectTest {

    private final List<String> events = new ArrayList<>();
    private CadenceDevice sensor;
    private BluetoothDevice device;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        sensor = CadenceDevice.getInstance(RuntimeEnvironment.getApplication());
        sensor.setGattCallbacks((CadenceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CadenceListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:04");
        sensor.connect(device);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sensor.isDeviceConnected());
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(CadenceDevice.class, "instance", null);
    }

    @Test
    public void droppedLinkIsOpenedAgainOnTheSameGatt() {
        // 8: the link's supervision timeout, the sensor went out of range.
        shadowOf(device).simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sensor.isDeviceConnected());
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
        assertTrue(shadowOf(shadowOf(device).getBluetoothGatts().get(0)).isConnected());
    }

    @Test
    public void linkThatDropsAgainAfterAReconnectIsOpenedAgain() {
        shadowOf(device).simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(device).simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sensor.isDeviceConnected());
    }

    @Test
    public void linkTheUserClosedStaysClosed() {
        sensor.disconnect();
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(sensor.isDeviceConnected());
        assertTrue(events.contains("onDisconnected"));
        assertTrue(shadowOf(shadowOf(device).getBluetoothGatts().get(0)).isClosed());
    }
}
