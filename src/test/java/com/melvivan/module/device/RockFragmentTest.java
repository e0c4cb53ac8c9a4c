package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.elnoto.R;
import com.melvivan.model.DeviceModel;
import com.melvivan.servers.FunService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.headset.DeviceManager;
import app.headset.RockerHandler;
import ble2.BleManager;

/**
 * Device tab › Remote. While the remote's page is open, each key the remote reports lights
 * that key on the page, and the keys do not act elsewhere (the camera key opens no camera).
 */
@RunWith(RobolectricTestRunner.class)
public class RockFragmentTest {

    @After
    public void tearDown() {
        FunService.enabled = true;
        RockerHandler.getInstance().destroy();
    }

    @Test
    public void remoteKeysLightUpOnTheRemotePage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        RockerHandler.getInstance().init(app); // as Home does
        DeviceModel remote = new DeviceModel();
        remote.deviceType = DeviceManager.TYPE_ROCK;
        remote.deviceName = "Remote";
        remote.macAddress = "AA:BB:CC:DD:EE:41";
        DeviceManager.getInstance().setConnectedDevice(remote);

        Intent intent = new Intent(app, DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 2).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView icon = activity.findViewById(R.id.rock_icon_iv);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.item_device_upgrade_rl).getVisibility());

        String[] keys = {"LEFT", "UP", "DOWN", "HOME", "RIGHT", "CALL", "CAMERA"};
        int[] shown = {R.drawable.device_rock_left, R.drawable.device_rock_up, R.drawable.device_rock_down,
                R.drawable.device_rock_home, R.drawable.device_rock_right, R.drawable.device_rock_talk,
                R.drawable.device_rock_camera};
        for (int i = 0; i < keys.length; i++) {
            BleManager.getInstance().sendActionBroadcast(app, "com.livallsports.ble.rocker.EVENT_BLE_" + keys[i] + "_DOWN");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(keys[i], shown[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            BleManager.getInstance().sendActionBroadcast(app, "com.livallsports.ble.rocker.EVENT_BLE_" + keys[i] + "_UP");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(R.drawable.device_rock_none, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
