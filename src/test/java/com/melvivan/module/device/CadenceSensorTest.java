package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.TextView;

import app.cadence.CadenceDevice;
import app.cadence.CadenceParser;
import app.headset.DeviceManager;
import app.scan.ScanManager;
import ble2.BleManager;
import com.elnoto.R;

import java.time.Duration;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Device tab › cadence item; the page finds a speed-and-cadence sensor and shows the cadence it reports. */
@RunWith(RobolectricTestRunner.class)
public class CadenceSensorTest {

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    @Before
    @After
    public void reset() {
        DeviceManager.getInstance().release();
        DeviceManager.getInstance().releaseReceivers();
        for (Class<?> singleton : new Class<?>[] {BleManager.class, CadenceDevice.class, CadenceParser.class, ScanManager.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
    }

    /** The sensor's GATT table: the cycling speed-and-cadence measurement and the vendor's write service. */
    private static BluetoothGattService service(UUID id, UUID characteristic, int properties) {
        BluetoothGattService service = new BluetoothGattService(id, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(characteristic, properties, 0);
        c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return service;
    }

    @Test
    public void crankRevolutionsFromTheSensorShowAsCadenceOnThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);

        Intent intent = new Intent(app, DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 4).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        CadenceFragment page = (CadenceFragment) activity.getSupportFragmentManager().findFragmentByTag("DeviceBaseFragment");
        // The scan starts on the presenter's thread; once its 3 s window is open the sensor
        // advertises the cycling speed-and-cadence service 0x1816. (Thread.sleep waits in real
        // time; SystemClock.sleep would move the looper clock and close the window.)
        for (int i = 0; i < 100 && ReflectionHelpers.getField(page.presenter, "scanResults") == null; i++) {
            Thread.sleep(20);
        }
        BluetoothDevice sensor = adapter.getRemoteDevice("AA:BB:CC:DD:EE:04");
        ScanResult advertisement = new ScanResult(sensor, ScanRecord.parseFromBytes(new byte[] {0x03, 0x03, 0x16, 0x18}), -50, 0L);
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
        }
        for (int i = 0; i < 100 && ((java.util.List<?>) ReflectionHelpers.getField(page.presenter, "scanResults")).isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Results are gathered on the presenter's thread for 3 s, then the best is connected
        // through the BLE stack's cadence device.
        Looper deviceThread = ((HandlerThread) ReflectionHelpers.getField(page.presenter, "deviceThread")).getLooper();
        for (int i = 0; i < 60 && ReflectionHelpers.getField(CadenceDevice.getInstance(app), "gatt") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shadowOf(deviceThread).idle();
            Thread.sleep(30);
        }
        BluetoothGatt gatt = ReflectionHelpers.getField(CadenceDevice.getInstance(app), "gatt");
        assertEquals(sensor.getAddress(), gatt.getDevice().getAddress());
        shadowOf(gatt).addDiscoverableService(service(uuid("1816"), uuid("2a5b"), BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        shadowOf(gatt).addDiscoverableService(service(uuid("ffe0"), uuid("ffe3"), BluetoothGattCharacteristic.PROPERTY_WRITE));
        shadowOf(gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 50 && !page.presenter.getDeviceModel().isConn; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(page.presenter.getDeviceModel().isConn);
        // Paired: the Device tab's list reads the sensor from the device registry.
        assertEquals(sensor.getAddress(), DeviceManager.getInstance().getCadenceDevice().macAddress);

        // Two measurements: 10 crank revolutions at 1 s, then 13 at 3 s (event time in 1/1024 s).
        BluetoothGattCharacteristic measurement = gatt.getService(uuid("1816")).getCharacteristic(uuid("2a5b"));
        for (byte[] value : new byte[][] {{2, 10, 0, 0, 4}, {2, 13, 0, 0, 12}}) {
            measurement.setValue(value);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement, value);
        }
        for (int i = 0; i < 50 && !"90".contentEquals(((TextView) activity.findViewById(R.id.device_data_tv)).getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("90", ((TextView) activity.findViewById(R.id.device_data_tv)).getText().toString());
    }
}
