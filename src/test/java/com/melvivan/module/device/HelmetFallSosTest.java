package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.elnetro.ble.DeviceTypeEnum;
import com.melvivan.entities.EmergencyBean;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.community.AppStart;
import com.melvivan.module.home.HomeActivity;

import java.time.Duration;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.ble.codec.HexUtils;
import app.ble.command2.HelmetBleManager;
import app.db.RidingDatabaseManager;
import app.headset.DeviceManager;
import app.headset.HelmetSosKit;
import ble2.BleManager;
import start.HostNetwork;

/**
 * J13: with Home in the foreground and the rider's helmet connected over BLE, the helmet's fall
 * frame opens the SOS countdown, and the helmet's fall-cancel frame closes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class HelmetFallSosTest {

    @After
    public void tearDown() {
        HelmetSosKit.getInstance().stop();
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.setStaticField(HelmetBleManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BleManager.class, "instance", null);
    }

    @Test
    public void fallFrameOpensTheCountdownAndItsCancelFrameClosesIt() throws Exception {
        AppStart.backend();
        HostNetwork.connectWifi();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Earlier tests' BLE stack holds their adapter and helmet link.
        ReflectionHelpers.setStaticField(HelmetBleManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BleManager.class, "instance", null);
        AppStart.signIn("tok-fall", "7301", "Rider7301");
        RidingDatabaseManager.getInstance().insertEmergency(new EmergencyBean("13800000011", "Ann", "86", "7301", 1, ""));

        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored helmet reconnects over BLE.
        DeviceModel helmet = new DeviceModel();
        helmet.deviceType = DeviceManager.TYPE_HELMET;
        helmet.macAddress = "AA:BB:CC:DD:EE:31";
        helmet.typeEnum = DeviceTypeEnum.BH51M_NEO;
        DeviceManager.getInstance().setCacheDevice(helmet);
        BleManager.getInstance().init(app);
        DeviceManager.getInstance().autoConnectHelmet();
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(helmet.macAddress))
                .getBluetoothGatts().get(0);

        helmetSends(gatt, "55AA0AA2A0000122");
        Intent sos = null;
        for (int i = 0; i < 100 && sos == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && sos == null;
                    next = shadowOf(app).getNextStartedActivity()) {
                if (SosNewActivity.class.getName().equals(next.getComponent().getClassName())) {
                    sos = next;
                }
            }
            Thread.sleep(20);
        }
        assertNotNull(sos);
        assertFalse(sos.getBooleanExtra("key_manual_mode", true));
        SosNewActivity screen = Robolectric.buildActivity(SosNewActivity.class, sos).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, HelmetSosKit.getInstance().getState()); // counting down

        helmetSends(gatt, "55AAC000");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(6, HelmetSosKit.getInstance().getState()); // stopped
    }

    private static void helmetSends(BluetoothGatt gatt, String frame) {
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
                UUID.fromString("0000a1a1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.setValue(HexUtils.hexToBytes(frame));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
