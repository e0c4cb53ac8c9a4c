package app.cadence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The cadence a connected sensor reports: a stop of one or two readings keeps the last cadence, a third reads zero. */
@RunWith(RobolectricTestRunner.class)
public class CadenceDeviceTest {

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(CadenceDevice.class, "instance", null);
        ReflectionHelpers.setStaticField(CadenceParser.class, "instance", null);
    }

    /** Connects the sensor through the app's link; each cadence it shows lands in shown. */
    private BluetoothDevice connectedSensor(List<Integer> shown) {
        CadenceDevice sensor = CadenceDevice.getInstance(RuntimeEnvironment.getApplication());
        sensor.setGattCallbacks((CadenceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CadenceListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onCadenceChanged")) shown.add((Integer) args[0]);
                    return null;
                }));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:04");
        sensor.connect(device);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    @Test
    public void upToTwoZeroReadingsKeepTheLastCadence() {
        List<Integer> shown = new ArrayList<>();
        BluetoothDevice device = connectedSensor(shown);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);

        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
                UUID.fromString("00002a5b-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // 10 crank revolutions at 1 s, 13 at 3 s (90 rpm), then three readings with no new revolution.
        for (byte[] value : new byte[][] {{2, 10, 0, 0, 4}, {2, 13, 0, 0, 12}, {2, 13, 0, 0, 12}, {2, 13, 0, 0, 12}, {2, 13, 0, 0, 12}}) {
            measurement.setValue(value);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement, value);
        }
        assertEquals(List.of(90, 90, 90, 0), shown.subList(1, 5));
    }

    @Test
    public void aDroppedLinkDoesNotCarryTheLastCadenceIntoTheNextOne() {
        List<Integer> shown = new ArrayList<>();
        BluetoothDevice device = connectedSensor(shown);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);

        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
                UUID.fromString("00002a5b-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // 90 rpm, then the sensor goes out of range (8) and the link is opened again.
        for (byte[] value : new byte[][] {{2, 10, 0, 0, 4}, {2, 13, 0, 0, 12}}) {
            measurement.setValue(value);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement, value);
        }
        shadowOf(device).simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        // The rider has stopped: the first reading on the new link brings no new revolution.
        byte[] still = {2, 13, 0, 0, 12};
        measurement.setValue(still);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement, still);

        assertEquals(Integer.valueOf(0), shown.get(shown.size() - 1));
    }
}
