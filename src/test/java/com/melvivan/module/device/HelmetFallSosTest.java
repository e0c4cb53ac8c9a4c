package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.ble.codec.HexUtils;
import app.ble.command2.HelmetBleManager;
import app.db.RidingDatabaseManager;
import app.headset.DeviceManager;
import app.headset.HelmetSosKit;
import ble2.BleManager;
import start.HostNetwork;

/**
 * With Home in the foreground and the rider's helmet connected over BLE, the helmet's fall
 * frame opens the SOS countdown, and the helmet's fall-cancel frame closes it again. A fall while
 * the app is in the background counts down at once; its screen opens when the app comes back.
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

    /** A signed-in rider with one emergency contact; the phone's Bluetooth on. */
    private static Application riderWithContact() throws Exception {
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
        return app;
    }

    /** The SOS screen Home started, waiting while the contacts load off the main thread; null if none. */
    private static Intent sosScreenStarted(Application app) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (SosNewActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void fallFrameOpensTheCountdownAndItsCancelFrameClosesIt() throws Exception {
        Application app = riderWithContact();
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
        Intent sos = sosScreenStarted(app);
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

    @Test
    public void fallWhileInTheBackgroundOpensTheCountdownWhenTheAppReturns() throws Exception {
        Application app = riderWithContact();
        // A new process has its own local broadcasts: Homes of earlier tests must not hear this one.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();

        app.sendBroadcast(new Intent("com.livallsports.ble.helmet.EVENT_BLE_HELMET_FALLDOWN")); // as the BLE stack sends it
        assertNull(sosScreenStarted(app));
        assertEquals(5, HelmetSosKit.getInstance().getState()); // the countdown runs meanwhile

        home.start().resume();
        Intent sos = sosScreenStarted(app);
        assertNotNull(sos);
        assertFalse(sos.getBooleanExtra("key_manual_mode", true));
    }

    private static void helmetSends(BluetoothGatt gatt, String frame) {
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
                UUID.fromString("0000a1a1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.setValue(HexUtils.hexToBytes(frame));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
